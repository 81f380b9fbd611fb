/*
 * Start page top bar settings read from JSON: colours, an image and a hidden flag, with unknown
 * fields ignored and missing strings left null.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StartPageTopBar {
    @JsonProperty("background_color")
    public String backgroundColor = null;

    @JsonProperty("image")
    public String image = null;

    @JsonProperty("text_color")
    public String textColor = null;

    /**
     * Defaults to false, so a top bar whose JSON lacks the field is not hidden.
     */
    @JsonProperty("hidden")
    public boolean hidden = false;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getImage() {
        return image;
    }

    public boolean isHidden() {
        return hidden;
    }
}
