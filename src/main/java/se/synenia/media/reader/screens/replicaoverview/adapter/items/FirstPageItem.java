/*
 * An immutable-style overview item for an issue's first page. It holds the image, page number,
 * name, bookmark, spread id, and the selected, expanded, loading and title-visibility flags.
 * Fields are changed only on fresh copies: setIsExpanded, setLoading and showTitle(boolean) copy
 * through the copy constructor, change one flag and return the copy. As a result, the diff
 * compares distinct old and new objects. Equality and hash cover every field except spreadId.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import java.util.Objects;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;

public final class FirstPageItem implements OverviewItem {
    private IssueIdentifier issueIdentifier;
    private Media image;
    private boolean isExpanded;
    private int pageNumber;
    private Bookmark bookmark;
    private String name;
    private boolean isSelected;
    private boolean isLoading;
    private int spreadId;
    private boolean showTitle;

    /**
     * isExpanded and isLoading always start as false here; only the copying methods can turn them
     * on.
     */
    public FirstPageItem(Media image, IssueIdentifier issueIdentifier, String name, int pageNumber,
                         Bookmark bookmark, boolean isSelected, int spreadId, boolean showTitle) {
        this.issueIdentifier = issueIdentifier;
        this.image = image;
        this.isExpanded = false;
        this.pageNumber = pageNumber;
        this.bookmark = bookmark;
        this.name = name;
        this.isSelected = isSelected;
        this.isLoading = false;
        this.spreadId = spreadId;
        this.showTitle = showTitle;
    }

    /**
     * This is a shallow copy: image, identifier, bookmark and name references are shared with the
     * source item.
     */
    public FirstPageItem(FirstPageItem other) {
        this.issueIdentifier = other.issueIdentifier;
        this.image = other.image;
        this.isExpanded = other.isExpanded;
        this.pageNumber = other.pageNumber;
        this.bookmark = other.bookmark;
        this.name = other.name;
        this.isSelected = other.isSelected;
        this.isLoading = other.isLoading;
        this.spreadId = other.spreadId;
        this.showTitle = other.showTitle;
    }

    /**
     * The original is left unchanged, so callers must use the returned item; after
     * item.setIsExpanded(true), item.isExpanded() is still false.
     */
    public FirstPageItem setIsExpanded(boolean isExpanded) {
        FirstPageItem next = new FirstPageItem(this);
        next.isExpanded = isExpanded;
        return next;
    }

    public FirstPageItem setLoading(boolean isLoading) {
        FirstPageItem next = new FirstPageItem(this);
        next.isLoading = isLoading;
        return next;
    }

    /**
     * This overload returns a modified copy, while the no-argument showTitle() reads the flag.
     */
    public FirstPageItem showTitle(boolean showTitle) {
        FirstPageItem next = new FirstPageItem(this);
        next.showTitle = showTitle;
        return next;
    }

    public boolean showTitle() {
        return showTitle;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    public Media getImage() {
        return image;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public Bookmark getBookmark() {
        return bookmark;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getSpreadId() {
        return spreadId;
    }

    /**
     * spreadId is left out, so two first pages that differ only in spreadId are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || FirstPageItem.class != obj.getClass()) return false;

        FirstPageItem other = (FirstPageItem) obj;
        return isExpanded == other.isExpanded && isSelected == other.isSelected
                && pageNumber == other.pageNumber && isLoading == other.isLoading
                && showTitle == other.showTitle
                && Objects.equals(issueIdentifier, other.issueIdentifier) && Objects.equals(image, other.image)
                && Objects.equals(name, other.name) && Objects.equals(bookmark, other.bookmark);
    }

    /**
     * The hash uses the same fields as equals, so equal items always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                issueIdentifier, showTitle, isLoading, image, isExpanded,
                isSelected, name, pageNumber, bookmark);
    }
}
