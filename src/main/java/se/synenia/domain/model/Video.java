/*
 * Jackson fills the six private fields from snake_case JSON keys and ignores unknown keys, so each
 * field stays null when its key is absent. There are no setters, so after binding other code can
 * only read the values. equals and hashCode both cover all six fields through Objects, which
 * treats two nulls as equal, so two videos with matching values, missing ones included, compare
 * equal and hash alike.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * An external video attached to an article, referenced from its document by hash.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Video {
    @JsonProperty("hash")
    private String hash = null;

    @JsonProperty("video_url")
    private String videoUrl = null;

    @JsonProperty("embed_code")
    private String embedCode = null;

    @JsonProperty("image_url")
    private String imageUrl = null;

    @JsonProperty("page_url")
    private String pageUrl = null;

    @JsonProperty("provider")
    private String provider = null;

    public String getHash() {
        return hash;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getEmbedCode() {
        return embedCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getProvider() {
        return provider;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass rather than using instanceof, so a subclass instance never equals a
        // plain Video.
        if (o == null || getClass() != o.getClass()) return false;
        Video video = (Video) o;
        return Objects.equals(hash, video.hash)
                && Objects.equals(videoUrl, video.videoUrl)
                && Objects.equals(embedCode, video.embedCode)
                && Objects.equals(imageUrl, video.imageUrl)
                && Objects.equals(pageUrl, video.pageUrl)
                && Objects.equals(provider, video.provider);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hash, videoUrl, embedCode, imageUrl, pageUrl, provider);
    }
}
