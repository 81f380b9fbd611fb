/*
 * Holds one article hit from an archive search together with its issue, title, media, excerpt,
 * headline and section, as handed in by the constructor. Getters either return the stored objects
 * or reach into them: the issue and title ids, the publication date and the title name are read
 * through the issue and title objects, so those two must be non-null for these calls.
 * getIssueIdentifier joins the title id and the issue id into one value. Equality and hashCode
 * cover all seven fields, so two hits with the same content count as one item in sets and maps.
 */
package se.synenia.media.reader.screens.archive.datasource.items;

import java.util.Objects;

import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.archive.SearchArticle;
import se.synenia.domain.model.archive.SearchIssue;
import se.synenia.domain.model.archive.SearchSection;
import se.synenia.domain.model.archive.SearchTitle;

public class SearchSourceArticleItem implements SearchSourceItem {

    private final SearchArticle   article;
    private final String          excerpt;
    private final String          headline;
    private final SearchIssue     issue;
    private final Media           media;
    private final SearchSection   section;
    private final SearchTitle     title;



    /**
     * Nothing is checked here; a null issue, article or title only fails later, when a getter that
     * dereferences it is called.
     */
    public SearchSourceArticleItem(SearchIssue issue, SearchArticle article, SearchTitle title,
                                   Media media, String excerpt, String headline, SearchSection section) {
        this.issue = issue;
        this.article = article;
        this.title = title;
        this.media = media;
        this.excerpt = excerpt;
        this.headline = headline;
        this.section = section;
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SearchSourceArticleItem that = (SearchSourceArticleItem) o;
        // The field order here and in hashCode differs from the constructor but covers the same
        // seven fields; keep both methods in step when adding a field.
        return Objects.equals(media, that.media) &&
                Objects.equals(headline, that.headline) &&
                Objects.equals(title, that.title) &&
                Objects.equals(article, that.article) &&
                Objects.equals(issue, that.issue) &&
                Objects.equals(excerpt, that.excerpt) &&
                Objects.equals(section, that.section);
    }

    public SearchArticle getArticle() {
        return article;
    }

    public int getArticleId() {
        return article.getId();
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getHeadline() {
        return headline;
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

    public LocalDate getPublicationDate() {
        return issue.getPublicationDate();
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
     * True only when media exists and reports it can be downloaded; media that is present but not
     * downloadable gives false.
     */
    public boolean hasMedia() {
        return media != null && media.canBeDownloaded();
    }

    @Override
    public int hashCode() {
        return Objects.hash(media, headline, title, article, issue, excerpt, section);
    }

}
