/*
 * Jackson fills the annotated private fields directly and skips unknown keys; there are no
 * setters. A missing number stays 0 and a missing string null, so a 0 issue id or article count
 * can also mean the key was absent.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * What the content API says about an issue beside its content: label, description, headline and
 * number of articles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueMeta {
    @JsonProperty("issue_id")
    private int issueId;

    @JsonProperty("issue_label")
    private String issueLabel;

    @JsonProperty("issue_description")
    private String issueDescription;

    @JsonProperty("headline")
    private String headline;

    @JsonProperty("article_count")
    private int articleCount;

    public int getIssueId() {
        return issueId;
    }

    public String getIssueLabel() {
        return issueLabel;
    }

    public String getIssueDescription() {
        return issueDescription;
    }

    public String getHeadline() {
        return headline;
    }

    public int getArticleCount() {
        return articleCount;
    }
}
