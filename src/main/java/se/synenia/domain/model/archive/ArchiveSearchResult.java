/*
 * Holds one page of archive search entries with a total count kept as its own number, and hands
 * out the entries only as copies.
 */
package se.synenia.domain.model.archive;

import java.util.ArrayList;
import java.util.List;

public class ArchiveSearchResult {

    private List<ArchiveSearchEntry> searchResults;
    private int totalCount;

    public ArchiveSearchResult(List<ArchiveSearchEntry> searchResults, int totalCount) {
        this.searchResults = searchResults;
        this.totalCount = totalCount;
    }

    public ArchiveSearchResult() {}

    /**
     * @return New Copy of the internal list of {@link ArchiveSearchEntry}s.
     */
    public List<ArchiveSearchEntry> getSearchResults() {
        // Callers get a new list, so adding or removing entries on it leaves this result
        // unchanged.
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
