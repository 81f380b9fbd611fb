/*
 * Holds one hit from an archive search response. Jackson maps snake-case JSON keys into nested
 * issue, section, replica, article, title and media objects, and unknown keys are ignored. An
 * entry is built either through the full constructor or through the no-argument constructor
 * followed by field-level deserialization. Equality and hash decide when two hits count as the
 * same, and getIssueIdentifier joins the title and issue ids into a domain key.
 */
package se.synenia.media.reader.net.archive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.prenlyapi.api.model.SearchSectionTO;
import se.synenia.prenlyapi.api.model.SearchTitleTO;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArchiveSearchEntryTO {

    @JsonProperty("description")
    private String description;
    @JsonProperty("excerpt")
    private String excerpt;
    @JsonProperty("headline")
    private String headline;
    @JsonProperty("type")
    private String type;
    @JsonProperty("issue")
    private SearchIssueTO issue;
    @JsonProperty("section")
    private SearchSectionTO section;
    @JsonProperty("replica")
    private SearchReplicaTO replica;
    @JsonProperty("article")
    private SearchArticleTO article;
    @JsonProperty("title")
    private SearchTitleTO title;
    @JsonProperty("media")
    private SearchMediaTO media;

    public ArchiveSearchEntryTO(String description, String excerpt, String headline, String type, SearchIssueTO issue,
            SearchSectionTO section, SearchReplicaTO replica, SearchArticleTO article, SearchTitleTO title,
            SearchMediaTO media) {
        this.description = description;
        this.excerpt = excerpt;
        this.headline = headline;
        this.type = type;
        this.issue = issue;
        this.section = section;
        this.replica = replica;
        this.article = article;
        this.title = title;
        this.media = media;
    }

    /**
     * Needed by Jackson, which creates the object empty and then fills the annotated private
     * fields directly, since the class has no setters.
     */
    public ArchiveSearchEntryTO() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ArchiveSearchEntryTO that = (ArchiveSearchEntryTO) o;
        return !(!Objects.equals(description, that.description) || !Objects
                .equals(excerpt, that.excerpt) || !Objects.equals(headline, that.headline) || !Objects
                .equals(type, that.type) || !Objects.equals(issue, that.issue) || !Objects
                .equals(title, that.title) || !Objects.equals(article, that.article) ||
                !Objects.equals(section, that.section));
    }

    public SearchArticleTO getArticle() {
        return article;
    }

    public String getDescription() {
        return description;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getHeadline() {
        return headline;
    }

    public SearchIssueTO getIssue() {
        return issue;
    }

    /**
     * Builds a new key from the title id and the issue id on each call. It throws
     * NullPointerException when title or issue was not set, for example when the JSON lacked
     * either object.
     */
    public IssueIdentifier getIssueIdentifier() {
        return new IssueIdentifier(title.getId(), issue.getId());
    }

    public SearchMediaTO getMedia() {
        return media;
    }

    public SearchReplicaTO getReplica() {
        return replica;
    }

    public SearchSectionTO getSection() {
        return section;
    }

    public SearchTitleTO getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals uses (title is left out), which still gives
        // equal entries equal hashes.
        return Objects.hash(description, excerpt, headline, type, issue, section, article);
    }

    @Override
    public String toString() {
        return "ArchiveSearchResult{" +
               "description='" + description + '\'' +
               ", excerpt='" + excerpt + '\'' +
               ", headline='" + headline + '\'' +
               ", type='" + type + '\'' +
               ", issue=" + issue +
               ", section=" + section +
               ", article=" + article +
               ", title=" + title +
               '}';
    }
}
