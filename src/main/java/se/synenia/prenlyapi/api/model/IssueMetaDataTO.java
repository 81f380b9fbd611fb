/*
 * Holds summary data for one issue as mapped from JSON: its id, description, label, article count,
 * headline and a list of teasers. Jackson fills the private fields, and callers read them through
 * getters, getting a copy of the teaser list.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueMetaDataTO {

    @JsonProperty("issue_id")
    private int IssueId;

    @JsonProperty("issue_description")
    private String issueDescription = null;

    @JsonProperty("issue_label")
    private String issueLabel;

    @JsonProperty("article_count")
    private int articleCount;

    /**
     * Null when the JSON omits "teasers" or sends null.
     */
    @JsonProperty("teasers")
    private List<TeaserTO> teasers;

    @JsonProperty("headline")
    private String headline;

    // <editor-fold desc="Getters">

    public int getArticleCount() {
        return articleCount;
    }

    public String getHeadline() {
        return headline;
    }

    public String getIssueDescription() {
        return issueDescription;
    }

    public int getIssueId() {
        return IssueId;
    }

    public String getIssueLabel() {
        return issueLabel;
    }

    public List<TeaserTO> getTeasers() {
        // Returns a new list on each call, and an empty one when the field is null; the TeaserTO
        // elements are shared with this object.
        return teasers == null ? new ArrayList<>() : new ArrayList<>(teasers);
    }

    // </editor-fold>

    // <editor-fold desc="equals, hashCode">

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final IssueMetaDataTO that = (IssueMetaDataTO) o;
        // Compares all six fields. teasers is compared as stored, so a null list and an empty one
        // differ here, although getTeasers returns an empty list for both.
        return !(IssueId != that.IssueId
                || articleCount != that.articleCount
                || !Objects.equals(issueDescription, that.issueDescription)
                || !Objects.equals(issueLabel, that.issueLabel)
                || !Objects.equals(teasers, that.teasers)
                || !Objects.equals(headline, that.headline));
    }

    @Override
    public int hashCode() {
        return Objects.hash(IssueId, issueDescription, issueLabel, articleCount, teasers, headline);
    }

    // </editor-fold>
}
