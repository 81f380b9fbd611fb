/*
 * JSON data of an application banner target; the Android app id is read from android_app_id and
 * stays null when absent.
 */
package se.synenia.prenlyapi.api.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetAppData {
    @JsonProperty("android_app_id")
    public String appId = null;
}
