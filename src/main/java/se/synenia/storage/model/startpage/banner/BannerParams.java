/*
 * Immutable value type for a banner's images, tap target and alt text. Jackson builds it through
 * the annotated constructor rather than field setters. The key constants are shared by the field
 * and parameter annotations, so both always name the same JSON keys. Equality and hashing use all
 * three fields through Objects.equals and Objects.hash, so a null is allowed in any of them.
 */
package se.synenia.storage.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import se.synenia.storage.model.startpage.BannerImage;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerParams {
    private static final String JSON_IMAGES = "images";
    private static final String JSON_IMAGE_ALT_TEXT = "image_alt_text";
    private static final String JSON_TARGET = "target";

    @JsonProperty(BannerParams.JSON_IMAGES)
    public final List<BannerImage> images;
    @JsonProperty(BannerParams.JSON_TARGET)
    public final BannerTarget target;

    @JsonProperty(BannerParams.JSON_IMAGE_ALT_TEXT)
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
     * Jackson calls this constructor with each named key's value and passes null for any key that
     * is absent. The values are stored without checks.
     */
    @JsonCreator
    public BannerParams(
        @JsonProperty(BannerParams.JSON_IMAGES) final List<BannerImage> images,
        @JsonProperty(BannerParams.JSON_TARGET) BannerTarget target,
        @JsonProperty(BannerParams.JSON_IMAGE_ALT_TEXT) String altText) {
        this.images = images;
        this.target = target;
        this.altText = altText;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance is never equal to an
        // instance of a subclass.
        if (o == null || getClass() != o.getClass()) return false;
        final BannerParams that = (BannerParams) o;
        return Objects.equals(images, that.images) &&
            Objects.equals(target, that.target) &&
            Objects.equals(altText, that.altText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(images, target, altText);
    }
}
