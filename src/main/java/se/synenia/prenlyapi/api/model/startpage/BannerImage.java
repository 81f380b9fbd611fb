/*
 * Holds one banner image: its source string and the size class it targets, one of the four strings
 * named below.
 */
package se.synenia.prenlyapi.api.model.startpage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BannerImage {
    /**
     * These are the size-class strings this model defines for phones and tablets in each
     * orientation.
     */
    public static final String PHONE_PORTRAIT = "phone-portrait";
    public static final String PHONE_LANDSCAPE = "phone-landscape";
    public static final String TABLET_PORTRAIT = "tablet-portrait";
    public static final String TABLET_LANDSCAPE = "tablet-landscape";

    @JsonProperty("sizeClass")
    public String sizeClass = null;

    @JsonProperty("src")
    public String source = null;
}
