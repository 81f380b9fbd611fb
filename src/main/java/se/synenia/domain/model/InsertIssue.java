/*
 * Describes an issue by title id, issue ids, name, publication date and thumbnail, mapped from
 * JSON by Jackson or built from an IssueInfo, an Issue or explicit values. It keeps two id fields,
 * issueId from "issue_id" and issueUId from "issue_uid", and getIssueUId prefers the second,
 * falling back to the first. That combined id, with the title id, feeds the lazily built
 * IssueIdentifier as well as equals and hashCode.
 */
package se.synenia.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.joda.time.LocalDate;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InsertIssue {

    @JsonProperty("title_id")
    private int titleId = 0;

    @JsonProperty("issue_id")
    private String issueId = null;

    @JsonProperty("issue_uid")
    private String issueUId = null;

    @JsonProperty("issue_name")
    private String issueName = null;

    @JsonProperty("publication_date")
    private LocalDate publicationDate = null;

    /**
     * Marked required for Jackson, but the no-argument and explicit constructors still allow a
     * null thumbnail.
     */
    @JsonProperty(value="thumbnail", required = true)
    private Media thumbnail = null;

    /**
     * Left out of JSON; set by the IssueInfo and Issue constructors, otherwise built on the first
     * getIssueIdentifier call.
     */
    @JsonIgnore
    private IssueIdentifier issueIdentifier = null;

    /**
     * Used by Jackson; titleId keeps its initial 0 until JSON or a setter supplies it.
     */
    public InsertIssue() {
        issueId = null;
        issueUId = null;
        issueName = null;
        publicationDate = null;
        thumbnail = null;
        issueIdentifier = null;
    }

    /**
     * Takes title id and issue id from the source's identifier and reuses that identifier;
     * issueId, issueName and publicationDate stay null.
     */
    public InsertIssue(IssueInfo issueInfo) {
        issueIdentifier = issueInfo.getIdentifier();
        titleId = issueIdentifier.getTitleId();
        issueUId = issueIdentifier.getIssueId();
        thumbnail = issueInfo.getThumbnail();
    }

    public InsertIssue(Issue issue) {
        issueIdentifier = issue.getIdentifier();
        titleId = issueIdentifier.getTitleId();
        issueUId = issueIdentifier.getIssueId();
        thumbnail = issue.getThumbnail();
    }

    /**
     * The issueId argument is stored as issueUId, so getIssueId returns null here while
     * getIssueUId returns the argument.
     */
    public InsertIssue(int titleId, String issueId, String issueName, LocalDate publicationDate, Media thumbnail) {
        this.titleId = titleId;
        this.issueUId = issueId;
        this.issueName = issueName;
        this.publicationDate = publicationDate;
        this.thumbnail = thumbnail;
    }

    public String getIssueId() {
        return  issueId;
    }

    public IssueIdentifier getIssueIdentifier() {
        if (issueIdentifier == null) {
            // Built once and cached; later setTitleId or setIssueUId calls do not change the
            // cached identifier.
            issueIdentifier = new IssueIdentifier(this.titleId, getIssueUId());
        }
        return issueIdentifier;
    }

    public String getIssueName() {
        return issueName;
    }

    public String getIssueUId() {
        // Example: issue_id "42" with no issue_uid gives "42"; with issue_uid "a1" present it
        // gives "a1".
        return issueUId == null ? issueId : issueUId;
    }

    public LocalDate getPublicationDate() {
        return publicationDate;
    }

    public Media getThumbnail() {
        return thumbnail;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public void setIssueUId(String issueUId) {
        this.issueUId = issueUId;
    }

    public void setPublicationDate(LocalDate publicationDate) {
        this.publicationDate = publicationDate;
    }

    public void setThumbnail(Media thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InsertIssue that = (InsertIssue) o;
        // Uses the combined id rather than the raw issueUId field and leaves out the cached
        // identifier; hashCode uses the same values, so equal objects hash alike.
        return titleId == that.titleId
                && Objects.equals(issueId, that.issueId)
                && Objects.equals(getIssueUId(), that.getIssueUId())
                && Objects.equals(issueName, that.issueName)
                && Objects.equals(publicationDate, that.publicationDate)
                && Objects.equals(thumbnail, that.thumbnail);
    }

    @Override
    public int hashCode() {
        return Objects.hash(titleId, issueId, getIssueUId(), issueName, publicationDate, thumbnail);
    }
}
