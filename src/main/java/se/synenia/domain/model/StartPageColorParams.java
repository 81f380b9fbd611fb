/*
 * Holds the three colour strings of a start-page element exactly as they come from JSON. Unknown
 * keys are ignored, and a missing key leaves its getter returning null.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Colours of a start-page element, as configured; parsed by ColorMapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPageColorParams {
    @JsonProperty("background_color")
    private String backgroundColor;

    @JsonProperty("primary_color")
    private String primaryColor;

    @JsonProperty("secondary_color")
    private String secondaryColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }
}
