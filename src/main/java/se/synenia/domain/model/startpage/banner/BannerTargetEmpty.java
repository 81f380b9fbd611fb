/*
 * Banner target for the "empty" type. It carries no data and only reports its name.
 */
package se.synenia.domain.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetEmpty extends BannerTarget {
    public static final String componentName = "empty";

    @Override
    public String getTargetName() {
        return componentName;
    }
}
