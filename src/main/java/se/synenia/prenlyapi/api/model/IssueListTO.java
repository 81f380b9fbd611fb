/*
 * Wraps a list of issues together with the total count sent in the JSON; Jackson fills both
 * fields.
 */
package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueListTO {

    @JsonProperty("total_count")
    private int totalCount;

    /**
     * Starts empty, but a JSON null replaces it with null, which getIssues covers by returning a
     * fresh empty list.
     */
    @JsonProperty("issues")
    private List<IssueTO> issues = new ArrayList<>();

    // <editor-fold desc="Getters">

    public List<IssueTO> getIssues() {
        return issues == null ? new ArrayList<>() : new ArrayList<>(issues);
    }

    public int getTotalCount() {
        return totalCount;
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
        final IssueListTO that = (IssueListTO) o;
        // Compares the stored lists, so a null list and an empty one are unequal, even though
        // getIssues returns an empty list for both.
        return !(totalCount != that.totalCount || !Objects.equals(issues, that.issues));
    }

    @Override
    public int hashCode() {
        return Objects.hash(issues, totalCount);
    }

    // </editor-fold>
}
