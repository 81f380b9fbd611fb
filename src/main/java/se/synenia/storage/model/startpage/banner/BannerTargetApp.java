/*
 * Banner target of type "application", whose data holds an app id read from the "android_app_id"
 * key.
 */
package se.synenia.storage.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetApp extends BannerTarget {
    public static final String componentName = "application";
    @JsonProperty("data")
    public BannerTargetAppData data = null;

    public BannerTargetApp() {
    }

    /**
     * Reads straight through data, so data must have been bound before this is called.
     */
    public String getAppId() {
        return data.appId;
    }

    @Override
    public String getTargetName() {
        return componentName;
    }
}
