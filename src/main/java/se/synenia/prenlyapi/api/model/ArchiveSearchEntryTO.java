/*
 * Holds one archive search hit as Jackson maps it from JSON: text fields for the hit, nested
 * objects for its issue, section, replica, article, title and media, and a list of hit boxes.
 * Unknown JSON keys are skipped, so extra fields in a response don't fail the mapping. There are
 * no setters; Jackson fills the private fields by their @JsonProperty names, and callers only
 * read. equals, hashCode and toString each cover a different set of fields, as noted at each
 * method.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
    private MediaTO media;

    /**
     * Stays null when the JSON omits "hit_boxes" or sends null; getHitBoxes hides that from
     * callers.
     */
    @JsonProperty("hit_boxes")
    private List<HitBoxTO> hitBoxes;

    // <editor-fold desc="Getters">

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

    public List<HitBoxTO> getHitBoxes() {
        // Returns a fresh ArrayList on each call, and an empty one when the field is null, so a
        // caller that adds or removes boxes never changes this entry; the HitBoxTO elements
        // themselves are shared, not copied.
        return hitBoxes == null ? new ArrayList<>() : new ArrayList<>(hitBoxes);
    }

    public SearchIssueTO getIssue() {
        return issue;
    }

    public MediaTO getMedia() {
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

    // </editor-fold>

    // <editor-fold desc="equals, hashCode, toString">

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ArchiveSearchEntryTO that = (ArchiveSearchEntryTO) o;
        // Compares nine fields and leaves out replica and media, so two entries that differ only
        // there are equal. The hit box lists are compared element by element through
        // HitBoxTO.equals.
        return !(!Objects.equals(description, that.description) || !Objects.equals(excerpt, that.excerpt)
                || !Objects.equals(headline, that.headline)
                || !Objects.equals(hitBoxes, that.hitBoxes)
                || !Objects.equals(type, that.type)
                || !Objects.equals(issue, that.issue)
                || !Objects.equals(title, that.title)
                || !Objects.equals(article, that.article)
                || !Objects.equals(section, that.section)
        );
    }

    @Override
    public int hashCode() {
        // Hashes eight of the nine fields that equals compares, leaving out title; every hashed
        // field is also compared, so equal entries still get equal hash codes.
        return Objects.hash(description, excerpt, headline, type, issue, hitBoxes, section, article);
    }

    @Override
    public String toString() {
        // Unlike equals, prints every field, including replica and media, each through its own
        // toString.
        return "ArchiveSearchEntryTO{" +
                "description='" + description + '\'' +
                ", excerpt='" + excerpt + '\'' +
                ", headline='" + headline + '\'' +
                ", type='" + type + '\'' +
                ", issue=" + issue +
                ", section=" + section +
                ", replica=" + replica +
                ", article=" + article +
                ", title=" + title +
                ", media=" + media +
                ", hitBoxes=" + hitBoxes +
                '}';
    }

    // </editor-fold>
}
