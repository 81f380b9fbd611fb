/*
 * Common contract of overview rows: selection state and bookmark.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items;

public interface OverviewItem {
    boolean isSelected();
    Bookmark getBookmark();
}
