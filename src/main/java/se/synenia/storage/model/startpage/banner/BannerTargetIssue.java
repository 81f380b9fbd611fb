/*
 * Banner target of type "issue". Its data names a title number and an issue string, which are
 * combined into an IssueIdentifier.
 */
package se.synenia.storage.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import se.synenia.storage.model.appconfig.IssueIdentifier;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetIssue extends BannerTarget {
    public static final String componentName = "issue";
    @JsonProperty("data")
    public BannerTargetIssueData data = null;

    public BannerTargetIssue() {
    }

    /**
     * Builds a new IssueIdentifier on each call. If the JSON data lacked both keys, the result has
     * title -1 and a null issue.
     */
    public IssueIdentifier getIssueIdentifier() {
        return new IssueIdentifier(data.getTitle(), data.getIssue());
    }

    @Override
    public String getTargetName() {
        return componentName;
    }
}
