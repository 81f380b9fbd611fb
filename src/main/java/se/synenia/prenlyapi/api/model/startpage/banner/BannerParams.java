/*
 * Immutable value object for a start-page banner's settings, built by Jackson through the
 * annotated constructor from the "images", "target" and "image_alt_text" keys; unknown keys are
 * ignored.
 */
package se.synenia.prenlyapi.api.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import se.synenia.prenlyapi.api.model.startpage.BannerImage;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerParams {
    /**
     * These key names are used by both the field annotations and the constructor parameters, so
     * reading and writing use the same JSON keys.
     */
    private final static String JSON_IMAGES = "images";
    private final static String JSON_TARGET = "target";
    private final static String JSON_IMAGE_ALT_TEXT = "image_alt_text";

    @JsonProperty(JSON_IMAGES)
    public final List<BannerImage> images;
    @JsonProperty(JSON_TARGET)
    public final BannerTarget target;
    @JsonProperty(JSON_IMAGE_ALT_TEXT)
    public final String altText;

    @Override
    public String toString() {
        return "BannerParams{" +
                "images=" + images +
                ", target=" + target +
                ", altText='" + altText + '\'' +
                '}';
    }

    /**
     * Jackson passes null for any key missing from the JSON; the list reference is stored as
     * given, so later changes to the caller's list show through images.
     */
    @JsonCreator
    public BannerParams(@JsonProperty(value = JSON_IMAGES) List<BannerImage> images,
                        @JsonProperty(value = JSON_TARGET) BannerTarget target,
                        @JsonProperty(value = JSON_IMAGE_ALT_TEXT) String altText) {
        this.images = images;
        this.target = target;
        this.altText = altText;
    }

    /**
     * Compares all three fields and tolerates nulls through Objects.equals; hashCode hashes the
     * same three fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BannerParams that = (BannerParams) o;
        return Objects.equals(images, that.images) &&
                Objects.equals(target, that.target) &&
                Objects.equals(altText, that.altText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(images, target, altText);
    }
}
