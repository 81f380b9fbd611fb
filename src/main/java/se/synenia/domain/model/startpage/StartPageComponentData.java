/*
 * The final fields hold the lists passed in, not copies; a null title or issue-id list becomes an
 * empty ArrayList, so the getters never return null. equals and hashCode cover titles, limit and
 * issueIds in list order, while compareTitle ignores order and limit.
 */
package se.synenia.domain.model.startpage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The issues one start-page component needs: its titles, how many issues per title, and the
 * specific issues it names.
 */
public class StartPageComponentData {
    private final List<Integer> titles;
    private final int limit;
    private final List<String> issueIds;

    public StartPageComponentData(List<Integer> titles, int limit, List<String> issueIds) {
        this.titles = titles == null ? new ArrayList<>() : titles;
        this.limit = limit;
        this.issueIds = issueIds == null ? new ArrayList<>() : issueIds;
    }

    public List<Integer> getTitles() {
        return titles;
    }

    public int getLimit() {
        return limit;
    }

    public List<String> getIssueIds() {
        return issueIds;
    }

    /**
     * Safe to call on the stored list, because the constructor never leaves it null.
     */
    public boolean hasIssuesIds() {
        return !issueIds.isEmpty();
    }

    /**
     * True when both name the same titles, in any order.
     */
    public boolean compareTitle(StartPageComponentData other) {
        // Uses size plus containsAll rather than a set comparison: [1,2] against [2,1] is true,
        // and [1,1,2] against [1,2,2] is also true, since the sizes match and each id of the other
        // appears in titles.
        return other != null && titles.size() == other.titles.size() && titles.containsAll(other.titles);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StartPageComponentData that = (StartPageComponentData) o;
        return limit == that.limit && Objects.equals(titles, that.titles) && Objects.equals(issueIds, that.issueIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(titles, limit, issueIds);
    }
}
