package se.synenia.prenlyapi.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a list of archive search results together with the total count of hits.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArchiveSearchResultTO {

    /**
     * Stays null when the response has no "search_results" key.
     */
    @JsonProperty("search_results")
    private List<ArchiveSearchEntryTO> searchResults;

    /**
     * Defaults to 0 when absent; it is the server's total, not the size of this page of results.
     */
    @JsonProperty("total_count")
    private int totalCount;

    // <editor-fold desc="Getters">

    public List<ArchiveSearchEntryTO> getSearchResults() {
        // Fresh copy each call, empty rather than null when the key was missing.
        return searchResults == null ? new ArrayList<>() : new ArrayList<>(searchResults);
    }

    public int getTotalCount() {
        return totalCount;
    }

    // </editor-fold>

    // <editor-fold desc="toString">

    @Override
    public String toString() {
        return "ArchiveSearchResult{" +
                "searchResults=" + searchResults +
                ", totalCount=" + totalCount +
                '}';
    }

    // </editor-fold>
}
