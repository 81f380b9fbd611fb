package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A box on a replica page as the issue JSON gives it; a non-blank url makes it a link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplicaPageBoxTO {
    @JsonProperty("left")
    public double left;

    @JsonProperty("top")
    public double top;

    @JsonProperty("width")
    public double width;

    @JsonProperty("height")
    public double height;

    @JsonProperty("url")
    public String url;

    /**
     * Zero when the JSON has no article_id, which getArticleIds reads as no article.
     */
    @JsonProperty("article_id")
    public int articleId;

    @JsonProperty("sub_article_id")
    public int subArticleId;

    /**
     * The box's size, width times height.
     */
    @JsonIgnore
    public double getArea() {
        // No sizes are checked, so a zero or negative width or height gives an area of zero or
        // below.
        return width * height;
    }
}
