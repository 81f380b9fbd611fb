/*
 * Wraps the list of archive search hits together with a separate total count, both read by Jackson
 * from the search_results and total_count keys.
 */
package se.synenia.media.reader.net.archive;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArchiveSearchResultTO {

    @JsonProperty("search_results")
    private List<ArchiveSearchEntryTO> searchResults;
    /**
     * Read from the JSON as given and not derived from the list size; it stays 0 if the key is
     * absent.
     */
    @JsonProperty("total_count")
    private int totalCount;

    public ArchiveSearchResultTO(List<ArchiveSearchEntryTO> searchResults, int totalCount) {
        this.searchResults = searchResults;
        this.totalCount = totalCount;
    }

    public ArchiveSearchResultTO() {
    }

    /**
     * Returns a copy of the search results
     */
    public List<ArchiveSearchEntryTO> getSearchResults() {
        // Copying throws NullPointerException if the list was never set, as when search_results
        // was missing from the JSON.
        return new ArrayList<>(searchResults);
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "ArchiveSearchResult{" +
               "searchResults=" + searchResults +
               ", totalCount=" + totalCount +
               '}';
    }
}
