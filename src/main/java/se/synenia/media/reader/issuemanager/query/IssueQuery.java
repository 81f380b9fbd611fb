/*
 * Value object holding a date range and a list of title ids; equality and hash cover all three
 * fields, so queries built from the same values are interchangeable as keys.
 */
package se.synenia.media.reader.issuemanager.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.LocalDate;

public class IssueQuery {

    private final LocalDate fromDate;
    private final LocalDate toDate;
    private final List<Integer> enabledTitles;

    public IssueQuery(List<Integer> enabledTitles, LocalDate fromDate, LocalDate toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        // Copied so later changes to the caller's list don't alter this query's hash or equality.
        this.enabledTitles = new ArrayList<>(enabledTitles);
    }

    public List<Integer> getEnabledTitles() {
        return enabledTitles;
    }

    public LocalDate getFromDate() {
        return fromDate;
    }

    public long getId() {
        // Widens the int hash, so equal queries share an id while different queries can still
        // collide.
        return hashCode();
    }

    public LocalDate getToDate() {
        return toDate;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fromDate, toDate, enabledTitles);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        IssueQuery that = (IssueQuery) o;
        return Objects.equals(fromDate, that.fromDate) &&
                Objects.equals(toDate, that.toDate) &&
                Objects.equals(enabledTitles, that.enabledTitles);
    }
}
