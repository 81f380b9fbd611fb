package se.synenia.media.reader.screens.archive.models;

import java.util.Objects;

import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterList;

/**
 * Immutable snapshot of archive filter state; equality compares all four fields so identical
 * snapshots can be detected.
 */
public class Filters {
    public final DisplayDate fromDate;
    public final DisplayDate toDate;
    public final TitleFilterList titles;
    public final String query;

    public Filters(String query, TitleFilterList titleFilterList, DisplayDate fromDate, DisplayDate toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.titles = titleFilterList;
        this.query = query;
    }

    @Override
    public String toString() {
        return "Filters{"
            + "fromDate=" + fromDate
            + ", toDate=" + toDate
            + ", titles=" + titles
            + ", query='" + query + '\''
            + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Filters filters = (Filters) o;

        return Objects.equals(fromDate, filters.fromDate)
            && Objects.equals(toDate, filters.toDate)
            && Objects.equals(titles, filters.titles)
            && Objects.equals(query, filters.query);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fromDate, toDate, titles, query);
    }

    /**
     * All filters including the query filter; a null or empty query counts as unset.
     * @return whether the current filters are set to something which filters out any editions
     */
    public boolean isFilterSet() {
        // Only fromDate is tested directly; toDate and titles are covered through
        // isNonQueryFilterSet, and a null or empty query does not count as set.
        return fromDate.hasValue() || isNonQueryFilterSet() || (query != null && !query.isEmpty());
    }


    /**
     * All filters except for the query filter.
     *
     * @return whether the current filters are set to something which filters out any editions
     */
    public boolean isNonQueryFilterSet() {
        // fromDate, toDate and titles must be non-null here or this throws; a title filter counts
        // as set whenever not every title is selected.
        return fromDate.hasValue() || toDate.hasValue() || !titles.isAllSelected;
    }
}
