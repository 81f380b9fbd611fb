/*
 * Holds one highlighted word on a search hit: its type, the word, and a box given as left, top,
 * width and height in doubles. Jackson builds it through the empty constructor and fills the
 * private fields, while the full constructor lets code build one directly.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HitBoxTO {

    @JsonProperty("type")
    private String type;

    @JsonProperty("word")
    private String word;

    @JsonProperty("left")
    private double left;

    @JsonProperty("top")
    private double top;

    @JsonProperty("width")
    private double width;

    @JsonProperty("height")
    private double height;

    public HitBoxTO(final String type, final String word, final double left, final double top, final double width,
            final double height) {
        this.type = type;
        this.word = word;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Jackson uses this constructor, since the other one has no creator annotation, and then sets
     * the fields by their JSON names.
     */
    public HitBoxTO() {
    }

    // <editor-fold desc="Getters">

    public double getHeight() {
        return height;
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public String getType() {
        return type;
    }

    public double getWidth() {
        return width;
    }

    public String getWord() {
        return word;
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
        final HitBoxTO hitBoxTO = (HitBoxTO) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // how boxed Double values hash in hashCode, so equal boxes always get equal hash codes.
        // For example, two boxes with left 0.0 and left -0.0 are unequal.
        return !(Double.compare(hitBoxTO.left, left) != 0 || Double.compare(hitBoxTO.top, top) != 0
                || Double.compare(hitBoxTO.width, width) != 0 || Double.compare(hitBoxTO.height, height) != 0
                || !Objects.equals(type, hitBoxTO.type) || !Objects.equals(word, hitBoxTO.word));
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, word, left, top, width, height);
    }

    // </editor-fold>
}
