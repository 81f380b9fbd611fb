/*
 * Holds the data for one two-page spread in the replica overview list: its issue, a spread id, the
 * media and page number for each side, plus selection, bookmark and loading flags. All values are
 * set in a constructor. The only later change goes through setLoading, which copies the item and
 * edits the copy, so an instance never changes once returned. equals and hashCode both cover all
 * nine fields, so two items match only when every value matches, the loading flag included.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import java.util.Objects;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;

/**
 * Overview item for a spread with a left and a right page.
 */
public final class SpreadItem implements OverviewItem {
  private IssueIdentifier issueIdentifier;
  private int spreadId;
  private Media leftMedia;
  private Media rightMedia;
  private int leftPageNumber;
  private int rightPageNumber;
  private boolean isSelected;
  private Bookmark bookmark;
  /**
   * Always false after the main constructor; only setLoading can produce an item where it is true.
   */
  private boolean isLoading;

  public SpreadItem(
      int spreadId,
      int leftPageNumber,
      int rightPageNumber,
      Media leftMedia,
      Media rightMedia,
      IssueIdentifier issueIdentifier,
      Bookmark bookmark,
      boolean isSelected) {

    this.issueIdentifier = issueIdentifier;
    this.spreadId = spreadId;
    this.leftMedia = leftMedia;
    this.rightMedia = rightMedia;
    this.leftPageNumber = leftPageNumber;
    this.rightPageNumber = rightPageNumber;
    this.isSelected = isSelected;
    this.bookmark = bookmark;
    this.isLoading = false;
  }

  /**
   * Shallow copy: the new item shares other's IssueIdentifier, Media and Bookmark references and
   * also takes its loading flag.
   */
  public SpreadItem(SpreadItem other) {
    this.issueIdentifier = other.issueIdentifier;
    this.spreadId = other.spreadId;
    this.leftMedia = other.leftMedia;
    this.rightMedia = other.rightMedia;
    this.leftPageNumber = other.leftPageNumber;
    this.rightPageNumber = other.rightPageNumber;
    this.isSelected = other.isSelected;
    this.bookmark = other.bookmark;
    this.isLoading = other.isLoading;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SpreadItem that = (SpreadItem) o;
    // The loading flag is compared too, so an item and its setLoading(true) copy are not equal.
    return spreadId == that.spreadId &&
        leftPageNumber == that.leftPageNumber &&
        rightPageNumber == that.rightPageNumber &&
        isSelected == that.isSelected &&
        isLoading == that.isLoading &&
        Objects.equals(issueIdentifier, that.issueIdentifier) &&
        Objects.equals(leftMedia, that.leftMedia) &&
        Objects.equals(rightMedia, that.rightMedia) &&
        Objects.equals(bookmark, that.bookmark);
  }

  @Override
  public Bookmark getBookmark() {
    return bookmark;
  }

  public IssueIdentifier getIssueIdentifier() {
    return issueIdentifier;
  }

  public Media getLeftMedia() {
    return leftMedia;
  }

  public int getLeftPageNumber() {
    return leftPageNumber;
  }

  public Media getRightMedia() {
    return rightMedia;
  }

  public int getRightPageNumber() {
    return rightPageNumber;
  }

  public int getSpreadId() {
    return spreadId;
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares, so equal items always get equal hash codes
    // even though the field order differs.
    return Objects.hash(
        issueIdentifier,
        spreadId,
        isLoading,
        leftMedia,
        rightMedia,
        leftPageNumber,
        rightPageNumber,
        isSelected,
        bookmark);
  }

  public boolean isLoading() {
    return isLoading;
  }

  @Override
  public boolean isSelected() {
    return isSelected;
  }

  /**
   * Returns a new item instead of changing this one: item.setLoading(true) leaves item's flag
   * false and gives a copy that is true and otherwise identical.
   */
  public SpreadItem setLoading(boolean isLoading) {
    SpreadItem item = new SpreadItem(this);
    item.isLoading = isLoading;
    return item;
  }
}
