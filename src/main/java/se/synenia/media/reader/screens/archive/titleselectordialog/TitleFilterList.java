/*
 * Holds one snapshot of the filter dialog: the ordered filters, whether all-titles mode is on, and
 * whether only one title may be chosen. The list is wrapped read-only and getTitleFilters returns
 * copies, so a change means building a new instance. The query methods scan the list for selected
 * entries, searchable entries, or entries that are both.
 */
package se.synenia.media.reader.screens.archive.titleselectordialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class TitleFilterList {
    private final List<TitleFilter> titleFilters;
    public boolean isAllSelected;
    public boolean isSingleTitleSelection;

    public TitleFilterList(boolean isAllSelected, List<TitleFilter> titleFilters, boolean isSingleTitleSelection) {
        // Wraps the list rather than copying it, so the caller should not keep editing the list it
        // passed in.
        this.titleFilters = Collections.unmodifiableList(titleFilters);
        this.isAllSelected = isAllSelected;
        this.isSingleTitleSelection = isSingleTitleSelection;
    }

    /**
     * Returns the selected filters in order, or every filter when none is selected; for example,
     * three filters all unselected give back all three.
     */
    private static List<TitleFilter> filterSelectedTitles(List<TitleFilter> titleFilters) {
        List<TitleFilter> filteredList = new ArrayList<>();

        for (TitleFilter titleFilter : titleFilters) {
            if (titleFilter.isSelected()) {
                filteredList.add(titleFilter);
            }
        }

        if (filteredList.isEmpty()) {
            filteredList.addAll(titleFilters);
        }

        return filteredList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TitleFilterList that = (TitleFilterList) o;

        if (isAllSelected != that.isAllSelected
                || !Objects.equals(titleFilters, that.titleFilters)) {
            return false;
        }
        return true;
    }

    public List<TitleFilter> getEnabledTitles() {
        return filterSelectedTitles(titleFilters);
    }

    /**
     * Counts only entries that are both selected and user searchable; the view model builds the
     * virtual all-titles entry as not searchable, so that entry is never included.
     */
    public List<Integer> getSelectedSearchableTitleIds() {
        List<Integer> selectedIds = new ArrayList<>();

        for (TitleFilter titleFilter : this.titleFilters) {
            if (titleFilter.isSelected() && titleFilter.isUserSearchable()) {
                selectedIds.add(titleFilter.id());
            }
        }

        return selectedIds;
    }

    /**
     * Unlike getSelectedSearchableTitleIds, this includes the virtual entry's id whenever that
     * entry is selected.
     */
    public List<Integer> getSelectedTitleIds() {
        List<Integer> selectedIds = new ArrayList<>();

        for (TitleFilter titleFilter : this.titleFilters) {
            if (titleFilter.isSelected()) {
                selectedIds.add(titleFilter.id());
            }
        }

        return selectedIds;
    }

    public List<TitleFilter> getTitleFilters() {
        // A fresh mutable copy, so callers such as the view model can edit it without touching
        // this snapshot.
        return new ArrayList<>(titleFilters);
    }

    public boolean hasSearchableTitles() {
        for (TitleFilter titleFilter : this.titleFilters) {
            if (titleFilter.isUserSearchable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isAllSelected, titleFilters);
    }

    public int titleCount() {
        return titleFilters.size();
    }
}
