/*
 * Jackson reads the annotated private fields directly, with getter detection off, and stores the
 * checksum key as id, so getId and getChecksum return the same value. isEmpty and canBeDownloaded
 * both check id, url and thumbnail url, each treating null and whitespace-only text as blank, so
 * canBeDownloaded is always the negation of isEmpty. Equality and hash code use id, both urls,
 * type and size but not the focus values, so two media differing only in focus are equal.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A media file. A non-blank checksum makes it content media, fetched from the media host by that
 * checksum; other media are fetched from their url or thumbnail url as they are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class Media {
    private static final String THUMBNAIL_SUFFIX = "_thumb";

    @JsonProperty("checksum")
    private String id = "";

    @JsonProperty("thumbnail_url")
    private String thumbnailUrl = null;

    @JsonProperty("url")
    private String url = null;

    @JsonProperty("type")
    private String type = null;

    @JsonProperty("size")
    private long size = 0;

    /**
     * Stays 0.5 when the JSON has no focus key; the y value has the same default.
     */
    @JsonProperty("focus_x")
    public float focusX = 0.5f;

    @JsonProperty("focus_y")
    public float focusY = 0.5f;

    public Media() {
    }

    public Media(String id, String type, long size) {
        this.id = id;
        this.type = type;
        this.size = size;
    }

    public Media(String checksum, String thumbnailUrl, String url, String type, long size) {
        this.id = checksum;
        this.thumbnailUrl = thumbnailUrl;
        this.url = url;
        this.type = type;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    @JsonIgnore
    public String getChecksum() {
        return id;
    }

    /**
     * The name the thumbnail is stored and tracked under, apart from the full-size file.
     */
    @JsonIgnore
    public String getThumbnailId() {
        // An id "abc" gives "abc_thumb"; a null id gives "null_thumb" by string concatenation.
        return id + THUMBNAIL_SUFFIX;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    @JsonIgnore
    public boolean isEmpty() {
        return isBlank(id) && isBlank(url) && isBlank(thumbnailUrl);
    }

    /**
     * Content media need a checksum; other media need a url to fetch.
     */
    public boolean canBeDownloaded() {
        return !isBlank(id) || !isBlank(url) || !isBlank(thumbnailUrl);
    }

    private static boolean isBlank(String s) {
        // trim drops leading and trailing spaces and control characters, so "  " counts as blank,
        // just like null.
        return s == null || s.trim().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Media media = (Media) o;
        return size == media.size
                && Objects.equals(id, media.id)
                && Objects.equals(thumbnailUrl, media.thumbnailUrl)
                && Objects.equals(url, media.url)
                && Objects.equals(type, media.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, thumbnailUrl, url, type, size);
    }
}
