/*
 * JSON value for a banner start page part: Jackson binds images, target and image_alt_text through
 * the annotated constructor and skips any other properties. The fields are final and set once
 * there, and equality and hashing cover all three, so two params read from identical JSON compare
 * equal.
 */
package se.synenia.domain.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

import se.synenia.domain.model.startpage.BannerImage;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerParams {

    /**
     * The name constants are shared by the field annotations and the constructor parameters, so a
     * renamed JSON key changes in one place.
     */
    private static final String JSON_IMAGES = "images";
    private static final String JSON_TARGET = "target";
    private static final String JSON_IMAGE_ALT_TEXT = "image_alt_text";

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
                ", altText='" + altText + "'" +
                "}";
    }

    @JsonCreator
    public BannerParams(
            @JsonProperty(JSON_IMAGES)
            List<BannerImage> images,
            @JsonProperty(JSON_TARGET)
            BannerTarget target,
            @JsonProperty(JSON_IMAGE_ALT_TEXT)
            String altText
    ) {
        this.images = images;
        this.target = target;
        this.altText = altText;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a BannerParams;
        // Objects.equals counts two null fields as equal.
        if (o == null || getClass() != o.getClass()) return false;
        BannerParams bannerParams = (BannerParams) o;
        return Objects.equals(images, bannerParams.images) &&
                Objects.equals(target, bannerParams.target) &&
                Objects.equals(altText, bannerParams.altText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(images, target, altText);
    }
}
