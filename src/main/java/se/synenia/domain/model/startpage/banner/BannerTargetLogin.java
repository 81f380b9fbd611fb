/*
 * Banner target of type "login" with no data of its own. Its type and name are the only
 * information it carries.
 */
package se.synenia.domain.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetLogin extends BannerTarget {
    public static final String componentName = "login";

    public BannerTargetLogin() {
    }

    @Override
    public String getTargetName() {
        return componentName;
    }
}
