/*
 * Payload of an issue banner target: a title number from "title", -1 when absent, and an issue id
 * from "issue", null when absent.
 */
package se.synenia.domain.model.startpage.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerTargetIssueData {
    @JsonProperty("title")
    public int title = -1;
    @JsonProperty("issue")
    public String issue = null;

    public String getIssue() {
        return issue;
    }

    public int getTitle() {
        return title;
    }
}
