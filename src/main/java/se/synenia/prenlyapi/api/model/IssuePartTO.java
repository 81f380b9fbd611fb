package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One part of an issue, with the spread and article it opens at; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssuePartTO {

    /**
     * 0 when the key is missing.
     */
    @JsonProperty("id")
    private int id;

    @JsonProperty("name")
    private String name = null;

    @JsonProperty("thumbnail")
    private MediaTO thumbnail = null;

    /**
     * Null when the part links to no spread.
     */
    @JsonProperty("first_spread_id")
    private Integer firstSpreadId = null;

    /**
     * Null when the part links to no article.
     */
    @JsonProperty("first_article_id")
    private Integer firstArticleId = null;

    // <editor-fold desc="Getters">

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MediaTO getThumbnail() {
        return thumbnail;
    }

    public Integer getFirstSpreadId() {
        return firstSpreadId;
    }

    public Integer getFirstArticleId() {
        return firstArticleId;
    }

    // </editor-fold>

    // <editor-fold desc="equals, hashCode">

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final IssuePartTO that = (IssuePartTO) o;
        // Parts are equal only when every field matches. The thumbnail is compared by MediaTO's
        // own equals, and null equals null.
        return id == that.id
                && Objects.equals(name, that.name)
                && Objects.equals(thumbnail, that.thumbnail)
                && Objects.equals(firstSpreadId, that.firstSpreadId)
                && Objects.equals(firstArticleId, that.firstArticleId);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal parts always hash alike.
        return Objects.hash(id, name, thumbnail, firstSpreadId, firstArticleId);
    }

    // </editor-fold>
}
