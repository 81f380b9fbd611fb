/*
 * Groups the fields that describe one video as sent in JSON: a hash, direct and page URLs, embed
 * markup, a preview image URL and the provider. All six are strings that start null and stay null
 * for any key the JSON omits, while other keys are ignored. equals and hashCode use the same six
 * fields, which keeps the two consistent.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoTO {
    /**
     * The annotations sit on private fields, so Jackson sets them by reflection; the class has
     * getters but no setters.
     */
    @JsonProperty(value = "hash") private String hash = null;
    @JsonProperty(value = "video_url") private String videoUrl = null;
    @JsonProperty(value = "embed_code") private String embedCode = null;
    @JsonProperty(value = "image_url") private String imageUrl = null;
    @JsonProperty(value = "page_url") private String pageUrl = null;
    @JsonProperty(value = "provider") private String provider = null;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoTO videoTO = (VideoTO) o;
        return Objects.equals(hash, videoTO.hash) &&
                Objects.equals(videoUrl, videoTO.videoUrl) &&
                Objects.equals(embedCode, videoTO.embedCode) &&
                Objects.equals(imageUrl, videoTO.imageUrl) &&
                Objects.equals(pageUrl, videoTO.pageUrl) &&
                Objects.equals(provider, videoTO.provider);
    }

    public String getEmbedCode() {
        return embedCode;
    }

    public String getHash() {
        return hash;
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

    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hash, videoUrl, embedCode, imageUrl, pageUrl, provider);
    }
}
