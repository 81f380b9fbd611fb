/*
 * Immutable flags for moving to a next or previous bookmark, plus a label; the no-argument form
 * allows neither direction.
 */
package se.synenia.media.reader.screens.replicaoverview.state;

/**
 * State holder for the bookmark navigator.
 */
public class BookmarkNavigatorState {

  public final boolean hasNext;

  public final boolean hasPrevious;

  public final String label;

  public BookmarkNavigatorState() {
    this.hasNext = false;
    this.hasPrevious = false;
    this.label = "";
  }

  public BookmarkNavigatorState(String label, boolean hasNext, boolean hasPrevious) {
    this.hasNext = hasNext;
    this.hasPrevious = hasPrevious;
    this.label = label;
  }

  /**
   * Ignores the label: any label with both flags false counts as empty.
   */
  public boolean isEmpty() {
    return !hasNext && !hasPrevious;
  }
}
