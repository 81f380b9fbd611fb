/*
 * Base of the banner targets. Jackson picks the subclass from the "type" property of the JSON
 * object, and each subclass reports its kind through getTargetName.
 */
package se.synenia.domain.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A missing or unrecognized "type" yields BannerTargetGone through defaultImpl instead of a
 * deserialization error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    defaultImpl = BannerTargetGone.class,
    property = "type"
)
@JsonSubTypes({
    @JsonSubTypes.Type(value = BannerTargetIssue.class, name = "issue"),
    @JsonSubTypes.Type(value = BannerTargetLink.class, name = "link"),
    @JsonSubTypes.Type(value = BannerTargetLogin.class, name = "login"),
    @JsonSubTypes.Type(value = BannerTargetApp.class, name = "application"),
    @JsonSubTypes.Type(value = BannerTargetEmpty.class, name = "empty")
})
public abstract class BannerTarget {
    public abstract String getTargetName();
}
