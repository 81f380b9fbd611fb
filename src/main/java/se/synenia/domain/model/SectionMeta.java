/*
 * Carries the two colour strings of a section's meta block exactly as the JSON gives them,
 * unparsed; a missing key leaves its getter returning null.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Display settings of a section: its colours as given by the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionMeta {
    /**
     * Ints rather than strings like the fields below, so they need no parsing before use.
     */
    public static final int DEFAULT_PRIMARY_COLOR = 0xFF000000;
    public static final int DEFAULT_SECONDARY_COLOR = 0xFFFFFFFF;

    @JsonProperty("primary_color")
    private String primaryColor;

    @JsonProperty("secondary_color")
    private String secondaryColor;

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }
}
