package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The title row of the start page, as configured; its colour is parsed by ColorMapper.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPageTitle {
    /**
     * Kept as the string given; null when the key is missing.
     */
    @JsonProperty("background_color")
    private String backgroundColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
