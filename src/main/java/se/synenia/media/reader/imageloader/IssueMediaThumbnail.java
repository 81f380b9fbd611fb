/*
 * Pairs an issue identifier with one of its media items to form a Glide image model; MediaLoader
 * wraps it in an ObjectKey, so its value equality decides Glide cache hits.
 */
package se.synenia.media.reader.imageloader;

import java.util.Objects;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;

public class IssueMediaThumbnail {
    public final IssueIdentifier issueIdentifier;
    public final Media media;

    public IssueMediaThumbnail(IssueIdentifier issueIdentifier, Media media) {
        this.issueIdentifier = issueIdentifier;
        this.media = media;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssueMediaThumbnail that = (IssueMediaThumbnail) o;
        // Equal only when both fields are equal; Objects.equals counts two null fields as a match,
        // and hashCode uses the same two fields to keep the contract.
        return Objects.equals(issueIdentifier, that.issueIdentifier) && Objects.equals(media, that.media);
    }

    @Override
    public int hashCode() {
        return Objects.hash(issueIdentifier, media);
    }
}
