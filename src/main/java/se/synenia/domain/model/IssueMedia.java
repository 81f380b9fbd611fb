/*
 * Pairs a Media with the identifier of the issue it is stored under. The id, size, empty and
 * download checks are handed straight to the media, so a null media makes them throw. Equality and
 * hash use both parts, so the same file under two issues gives two distinct entries.
 */
package se.synenia.domain.model;

import java.util.Objects;

/**
 * A media file together with the issue it is stored under.
 */
public class IssueMedia {
    public final IssueIdentifier issueId;
    public final Media media;

    public IssueMedia(IssueIdentifier issueIdentifier, Media media) {
        this.issueId = issueIdentifier;
        this.media = media;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueId;
    }

    public Media getMedia() {
        return media;
    }

    public String getId() {
        return media.getId();
    }

    public long getSize() {
        return media.getSize();
    }

    public boolean isEmpty() {
        return media.isEmpty();
    }

    public boolean canBeDownloaded() {
        return media.canBeDownloaded();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssueMedia that = (IssueMedia) o;
        return Objects.equals(issueId, that.issueId) && Objects.equals(media, that.media);
    }

    @Override
    public int hashCode() {
        return Objects.hash(issueId, media);
    }
}
