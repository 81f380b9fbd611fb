/*
 * Fallback banner target for a missing or unknown "type". Its name "gone" is not one of the
 * registered type ids.
 */
package se.synenia.domain.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetGone extends BannerTarget {
    public static final String componentName = "gone";

    @Override
    public String getTargetName() {
        return componentName;
    }
}
