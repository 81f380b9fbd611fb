/*
 * Value object for a text search over a date range and a set of title ids; equality, hash and the
 * derived id all cover the query text as well as the filters.
 */
package se.synenia.media.reader.issuemanager.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.LocalDate;

public class SearchQuery {

    private final LocalDate fromDate;
    private final LocalDate toDate;
    private final List<Integer> enabledTitles;
    private final String query;

    public SearchQuery(List<Integer> enabledTitles, String query, LocalDate fromDate, LocalDate toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        // Copy taken so the caller's list can change afterwards without affecting this query.
        this.enabledTitles = new ArrayList<>(enabledTitles);
        this.query = query;
    }

    public List<Integer> getEnabledTitles() {
        return enabledTitles;
    }

    public LocalDate getFromDate() {
        return fromDate;
    }

    public long getId() {
        // The same filters with different text give different hash inputs, yet ids may still
        // collide since they come from an int hash.
        return hashCode();
    }

    public LocalDate getToDate() {
        return toDate;
    }


    @Override
    public int hashCode() {
        return Objects.hash(fromDate, toDate, enabledTitles, query);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SearchQuery that = (SearchQuery) o;
        return Objects.equals(fromDate, that.fromDate) &&
                Objects.equals(toDate, that.toDate) &&
                Objects.equals(enabledTitles, that.enabledTitles) &&
                Objects.equals(query, that.query);
    }


    public String getQueryText() {
        return query;
    }

    public boolean hasQueryText() {
        // Null and "" both count as no text; a string of only spaces counts as text.
        return query != null && !query.isEmpty();
    }

}
