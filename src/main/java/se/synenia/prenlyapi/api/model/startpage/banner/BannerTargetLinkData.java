/*
 * JSON data of a link banner target; url stays null when the field is absent.
 */
package se.synenia.prenlyapi.api.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetLinkData {
    @JsonProperty("url")
    public String url = null;

}
