/*
 * Banner target of type "link", whose data object carries a url. The name it reports matches its
 * Jackson type id.
 */
package se.synenia.storage.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetLink extends BannerTarget {
    public static final String componentName = "link";
    @JsonProperty("data")
    public BannerTargetLinkData data = null;

    @Override
    public String getTargetName() {
        return componentName;
    }

}
