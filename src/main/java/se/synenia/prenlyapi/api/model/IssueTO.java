/*
 * Describes one issue as Jackson maps it from JSON: its ids, name, slug, publication date and
 * thumbnail, its parts, summaries of the related main and insert issues, and a last-modified time.
 * The getters for parts and main issues return copies that are never null. Insert issues are
 * returned as stored and may be null. lastModified can be read but plays no part in equality.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueTO {

    @JsonProperty("uid")
    private String uid;

    /**
     * -1 when the JSON has no "title_id".
     */
    @JsonProperty("title_id")
    private int titleId = -1;

    @JsonProperty("name")
    private String name;

    @JsonProperty("slug")
    private String slug;

    @JsonProperty("publication_date")
    private LocalDate publicationDate;

    @JsonProperty(value = "thumbnail", required = false)
    private MediaTO thumbnail;

    @JsonProperty("parts")
    private List<IssuePartTO> parts = new ArrayList<>();

    @JsonProperty("main_issues")
    private List<IssueSummaryTO> mainIssues = new ArrayList<>();

    /**
     * Starts null, unlike the other two lists, so an absent key leaves it null.
     */
    @JsonProperty("insert_issues")
    private List<IssueSummaryTO> insertIssues = null;

    @JsonProperty("last_modified")
    private DateTime lastModified;

    // <editor-fold desc="Getters">

    public String getId() {
        // Returns the value mapped from "uid".
        return uid;
    }

    public List<IssueSummaryTO> getInsertIssues() {
        // Returns the stored list itself, which may be null; callers must check for null, and any
        // changes they make affect this issue.
        return insertIssues;
    }

    public DateTime getLastModified() {
        return lastModified;
    }

    public List<IssueSummaryTO> getMainIssues() {
        // Returns a fresh list on each call, and an empty one when the field is null; getParts
        // behaves the same way.
        return mainIssues == null ? new ArrayList<>() : new ArrayList<>(mainIssues);
    }

    public String getName() {
        return name;
    }

    public List<IssuePartTO> getParts() {
        return parts == null ? new ArrayList<>() : new ArrayList<>(parts);
    }

    public LocalDate getPublicationDate() {
        return publicationDate;
    }

    public String getSlug() {
        return slug;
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
        final IssueTO issueTO = (IssueTO) o;
        // Compares every field except lastModified, so two reads of the same issue with different
        // modification times are equal. Lists are compared as stored, so a null list and an empty
        // one differ.
        return !(titleId != issueTO.titleId
                || !Objects.equals(name, issueTO.name)
                || !Objects.equals(uid, issueTO.uid)
                || !Objects.equals(slug, issueTO.slug)
                || !Objects.equals(publicationDate, issueTO.publicationDate)
                || !Objects.equals(thumbnail, issueTO.thumbnail)
                || !Objects.equals(parts, issueTO.parts)
                || !Objects.equals(mainIssues, issueTO.mainIssues)
                || !Objects.equals(insertIssues, issueTO.insertIssues));
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, titleId, name, slug, publicationDate, thumbnail, parts, mainIssues, insertIssues);
    }

    // </editor-fold>
}
