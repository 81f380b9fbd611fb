/*
 * A value object pairing a display name with an issue identifier. Equality and hash use both
 * fields, so bookmarks with the same name in different issues stay distinct, while identical pairs
 * collapse in bookmarksFromItems.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import java.util.Objects;

import se.synenia.domain.model.IssueIdentifier;

public class Bookmark {
    /**
     * ItemFactory passes an empty string here when no title is found for the issue.
     */
    public final String name;
    private final IssueIdentifier issueIdentifier;

    public Bookmark(String name, IssueIdentifier identifier) {
        this.name = name;
        this.issueIdentifier = identifier;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Bookmark bookmark = (Bookmark) o;
        return Objects.equals(name, bookmark.name) && Objects.equals(issueIdentifier, bookmark.issueIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, issueIdentifier);
    }
}
