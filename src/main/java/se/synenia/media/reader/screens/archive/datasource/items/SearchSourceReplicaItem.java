/*
 * Holds one replica hit from an archive search: its issue, replica, title, media, excerpt,
 * headline, section and the list of hit boxes. Getters either return the stored objects or read
 * through them: the issue and title ids, the publication date and the title name come from the
 * issue and title objects, which must be non-null for those calls. Equality and hashCode cover
 * seven fields but leave out hitBoxes, so two items that differ only in their boxes are equal and
 * hash alike.
 */
package se.synenia.media.reader.screens.archive.datasource.items;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.archive.ReplicaPageBox;
import se.synenia.domain.model.archive.SearchIssue;
import se.synenia.domain.model.archive.SearchReplica;
import se.synenia.domain.model.archive.SearchSection;
import se.synenia.domain.model.archive.SearchTitle;

public class SearchSourceReplicaItem implements SearchSourceItem {

    private final String          excerpt;
    private final String          headline;
    private final SearchIssue     issue;
    private final Media           media;
    private final SearchSection   section;
    private final SearchReplica   replica;
    private final SearchTitle     title;
    private final List<ReplicaPageBox> hitBoxes;



    /**
     * The hitBoxes list is stored by reference, not copied, so later changes to the caller's list
     * show through getHitBoxes; it must be non-null, since getHitBoxes builds a copy from it.
     */
    public SearchSourceReplicaItem(SearchIssue issue, SearchReplica replica, SearchTitle title,
                                   Media media, String excerpt, String headline, SearchSection section,
                                   List<ReplicaPageBox> hitBoxes) {
        this.issue = issue;
        this.title = title;
        this.media = media;
        this.excerpt = excerpt;
        this.headline = headline;
        this.section = section;
        this.replica = replica;
        this.hitBoxes = hitBoxes;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SearchSourceReplicaItem that = (SearchSourceReplicaItem) o;
        return Objects.equals(media, that.media) &&
                Objects.equals(headline, that.headline) &&
                Objects.equals(title, that.title) &&
                Objects.equals(replica, that.replica) &&
                Objects.equals(issue, that.issue) &&
                Objects.equals(excerpt, that.excerpt) &&
                Objects.equals(section, that.section);
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getHeadline() {
        return headline;
    }

    /**
     * Returns a fresh list on each call, so callers may sort or edit it without touching this
     * item; the box objects themselves are shared, not cloned.
     */
    public List<ReplicaPageBox> getHitBoxes() {
        return new ArrayList<>(hitBoxes);
    }

    public String getIssueId() {
        return issue.getId();
    }

    public IssueIdentifier getIssueIdentifier() {
        return new IssueIdentifier(getTitleId(), getIssueId());
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Yields null when there is no media instead of throwing, unlike calling getMedia().getId()
     * directly.
     */
    public String getMediaId() {
        return media == null ? null : media.getId();
    }

    public LocalDate getPublicationDate() {
        return issue.getPublicationDate();
    }

    public SearchReplica getReplica() {
        return replica;
    }

    public SearchSection getSection() {
        return section;
    }

    public int getTitleId() {
        return title.getId();
    }

    public String getTitleName() {
        return title.getName();
    }

    /**
     * True only for media that is present and reports it can be downloaded.
     */
    public boolean hasMedia() {
        return media != null && media.canBeDownloaded();
    }

    @Override
    public int hashCode() {
        return Objects.hash(media, headline, title, replica, issue, excerpt, section);
    }

}
