/*
 * Maps the per-article entry of an issue from JSON onto its annotated fields only, skipping
 * unknown keys. Page format, type and template stay raw strings; PageFormatType names the two
 * formats, but nothing here turns one into the other. isNewerThan compares last-modified times and
 * counts an unknown time as newer.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * What an issue says about one of its articles before the article itself is fetched: where it
 * sits, how it is rendered and when it last changed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class ArticleInfo {

    /**
     * How an article page is rendered: from a Prenly document or from a mustache template.
     */
    public enum PageFormatType {
        PRENLY_DOCUMENT,
        MUSTACHE_TEMPLATE
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ImageData {
        @JsonProperty("hash")
        private String hash;

        public String getHash() {
            return hash;
        }
    }

    /**
     * A missing id stays 0, unlike Article, whose id starts at -1; sectionId and partId also stay
     * 0.
     */
    @JsonProperty("id")
    private int id;

    @JsonProperty("section_id")
    private int sectionId;

    @JsonProperty("part_id")
    private int partId;

    @JsonProperty("headline")
    private String headline;

    @JsonProperty("type")
    private String type;

    /**
     * Kept as the server's string; it is not checked against PageFormatType.
     */
    @JsonProperty("page_format_type")
    private String pageFormatType;

    @JsonProperty("template_name")
    private String templateName;

    @JsonProperty("document_schema")
    private String documentSchema;

    /**
     * Boxed, so an absent value stays null instead of 0; the same holds for page number, spread
     * number and spread id.
     */
    @JsonProperty("parent_article_id")
    private Integer parentArticleId;

    @JsonProperty("page_no")
    private Integer pageNumber;

    @JsonProperty("spread_no")
    private Integer spreadNumber;

    @JsonProperty("spread_id")
    private Integer spreadId;

    /**
     * False when the key is absent.
     */
    @JsonProperty("has_audio")
    private boolean hasAudio;

    /**
     * Null when the JSON has no image data.
     */
    @JsonProperty("image_data")
    private ImageData imageData;

    @JsonProperty("last_modified")
    private DateTime lastModified;

    public int getId() {
        return id;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getPartId() {
        return partId;
    }

    public String getHeadline() {
        return headline;
    }

    public String getType() {
        return type;
    }

    public String getPageFormatType() {
        return pageFormatType;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getDocumentSchema() {
        return documentSchema;
    }

    public Integer getParentArticleId() {
        return parentArticleId;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public Integer getSpreadNumber() {
        return spreadNumber;
    }

    public Integer getSpreadId() {
        return spreadId;
    }

    public boolean hasAudio() {
        return hasAudio;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public DateTime getLastModified() {
        return lastModified;
    }

    /**
     * True when this info changed after the given time, or either time is unknown.
     */
    public boolean isNewerThan(DateTime other) {
        // Short-circuits on nulls, so isAfter is never called on a null lastModified; 10:05
        // against 10:00 gives true, and equal times give false.
        return lastModified == null || other == null || lastModified.isAfter(other);
    }
}
