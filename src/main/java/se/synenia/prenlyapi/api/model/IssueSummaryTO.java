/*
 * A short reference to an issue, of the kind IssueTO holds in its main and insert issue lists:
 * title id, issue id and name, publication date and thumbnail. Jackson fills the private fields
 * from JSON, and callers only read them.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.joda.time.LocalDate;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueSummaryTO {

    /**
     * 0 when the JSON has no "title_id", whereas IssueTO uses -1 for the same key.
     */
    @JsonProperty("title_id")
    private int titleId = 0;

    @JsonProperty("issue_id")
    private String issueId = null;

    @JsonProperty("issue_name")
    private String issueName = null;

    @JsonProperty("publication_date")
    private LocalDate publicationDate = null;

    /**
     * Marked required, yet a JSON null still leaves it null, so callers of getThumbnail must allow
     * for null.
     */
    @JsonProperty(value = "thumbnail", required = true)
    private MediaTO thumbnail = null;

    // <editor-fold desc="Getters">

    public String getIssueId() {
        return issueId;
    }

    public String getIssueName() {
        return issueName;
    }

    public LocalDate getPublicationDate() {
        return publicationDate;
    }

    public MediaTO getThumbnail() {
        return thumbnail;
    }

    public int getTitleId() {
        return titleId;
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
        final IssueSummaryTO that = (IssueSummaryTO) o;
        // Compares all five fields; publicationDate uses Joda LocalDate.equals.
        return !(titleId != that.titleId || !Objects.equals(issueId, that.issueId)
                || !Objects.equals(issueName, that.issueName)
                || !Objects.equals(publicationDate, that.publicationDate)
                || !Objects.equals(thumbnail, that.thumbnail));
    }

    @Override
    public int hashCode() {
        return Objects.hash(titleId, issueId, issueName, publicationDate, thumbnail);
    }

    // </editor-fold>

}
