/*
 * Jackson fills the annotated private fields through the no-argument constructor, while the other
 * constructor builds a part in code. The two link ids are Integer, so a missing JSON key leaves
 * null rather than 0, which hasNoValidIdLinks depends on. The thumbnail is the only field that can
 * be replaced after creation. Equality and hash code use all five fields.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A part of an issue (a main part or a supplement inside it), with the spread and article it
 * opens at.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssuePart {
    @JsonProperty("id")
    private int partId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("thumbnail")
    private Media thumbnail;

    /**
     * Null means no link; 0 counts as a link like any other value.
     */
    @JsonProperty("first_spread_id")
    private Integer firstSpreadId;

    @JsonProperty("first_article_id")
    private Integer firstArticleId;

    public IssuePart() {
    }

    public IssuePart(int partId, String name, Media thumbnail, Integer firstSpreadId, Integer firstArticleId) {
        this.partId = partId;
        this.name = name;
        this.thumbnail = thumbnail;
        this.firstSpreadId = firstSpreadId;
        this.firstArticleId = firstArticleId;
    }

    public int getPartId() {
        return partId;
    }

    public String getName() {
        return name;
    }

    public Media getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Media thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getFirstSpreadId() {
        return firstSpreadId;
    }

    public Integer getFirstArticleId() {
        return firstArticleId;
    }

    /**
     * True when the part links to neither a spread nor an article to open at.
     */
    @JsonIgnore
    public boolean hasNoValidIdLinks() {
        // Spread null with article 7 gives false; both null gives true; spread 0 with article null
        // gives false.
        return firstSpreadId == null && firstArticleId == null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IssuePart that = (IssuePart) o;
        return partId == that.partId
                && Objects.equals(name, that.name)
                && Objects.equals(thumbnail, that.thumbnail)
                && Objects.equals(firstSpreadId, that.firstSpreadId)
                && Objects.equals(firstArticleId, that.firstArticleId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(partId, name, thumbnail, firstSpreadId, firstArticleId);
    }
}
