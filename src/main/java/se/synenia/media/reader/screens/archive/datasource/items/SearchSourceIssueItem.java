/*
 * Wraps one whole issue, with its title, as a search list entry. The media is not passed in but
 * taken from the issue's thumbnail once, at construction, so the issue must be non-null and the
 * reference held is the one the issue had at that moment. Equality and hashCode use the issue, the
 * title and that media.
 */
package se.synenia.media.reader.screens.archive.datasource.items;

import java.util.Objects;

import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Title;

public class SearchSourceIssueItem implements SearchSourceItem {

    private final IssueInfo issue;
    private final Title title;
    private final Media media;


    
    public SearchSourceIssueItem(Title title, IssueInfo issue) {
        this.title = title;
        this.issue = issue;
        this.media = issue.getThumbnail();
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SearchSourceIssueItem that = (SearchSourceIssueItem) o;
        return Objects.equals(issue, that.issue) && Objects.equals(title, that.title) &&
                Objects.equals(media, that.media);
    }

    public String getBody() {
        return "";
    }

    public IssueInfo getIssue() {
        return issue;
    }

    public String getIssueId() {
        return issue.getId();
    }

    public IssueIdentifier getIssueIdentifier() {
        return new IssueIdentifier(getTitleId(), getIssueId());
    }

    public LocalDate getIssuePublicationDate() {
        return issue.getPublicationDate();
    }

    public Title getTitle() {
        return title;
    }

    /**
     * The id comes from the issue, not from the title object, so it works even when title is null;
     * getTitleName likewise falls back to an empty name for a null title.
     */
    public int getTitleId() {
        return issue.getTitleId();
    }

    public String getTitleName() {
        return title == null ? "" : title.getName();
    }

    public boolean hasMedia() {
        return media != null && media.canBeDownloaded();
    }

    @Override
    public int hashCode() {
        return Objects.hash(issue, title, media);
    }

}
