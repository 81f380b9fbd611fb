/*
 * Reads and saves which archive titles the filter selects, as a map from title id strings to a
 * selected flag. An empty saved set stands for "all titles selected", and reading and writing both
 * keep that rule. When nothing is saved yet, the titles preselected in the title cache are used
 * instead. The map only ever covers titles currently visible in the archive.
 */
package se.synenia.media.reader.archivefiltermanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.utils.Preferences;

public class ArchiveFilterManagerImpl implements ArchiveFilterManager {

    @Override
    public ArchiveFilterTitles getArchiveFilterTitles() {
        final Set<String> filterTitles;

        if (!Preferences.hasArchiveFilterTitles()) {
            // Nothing saved in preferences, try to use preselections
            filterTitles = getPreselectedArchiveTitles();
        } else {
            filterTitles = Preferences.getArchiveFilterTitles();
        }

        // Empty means all selected: with no saved titles and no preselection, every visible title
        // ends up true.
        final boolean isAllTitlesSelected = filterTitles.isEmpty();

        final Set<String> archiveTitles = getArchiveTitles();
        final Map<String, Boolean> archiveFilterTitles = new HashMap<String, Boolean>();
        // Keys come from the visible archive titles, so saved ids of titles that are no longer
        // visible are dropped from the result.
        for (String title : archiveTitles) {
            archiveFilterTitles.put(title, filterTitles.contains(title));
        }

        if (isAllTitlesSelected) {
            return ArchiveFilterTitles.allTitlesSelected(
                    copyAndSetEnabledAllTitles(archiveFilterTitles, true)
            );
        }

        return ArchiveFilterTitles.someTitlesSelected(archiveFilterTitles);
    }

    @Override
    public void setArchiveFilterTitles(ArchiveFilterTitles archiveFilterTitles) {
        Set<String> selectedTitles = new HashSet<>();
        // Collects the ids whose flag is true; this set is discarded when all titles are selected.
        for (Map.Entry<String, Boolean> entry : archiveFilterTitles.getArchiveFilterTitles().entrySet()) {
            if (entry.getValue()) {
                selectedTitles.add(entry.getKey());
            }
        }

        // Saving "all selected" as an empty set means titles that become visible later are also
        // selected on the next read.
        if (archiveFilterTitles.isAllTitlesSelected()) {
            Preferences.setArchiveFilterTitles(new HashSet<>());
        } else {
            Preferences.setArchiveFilterTitles(selectedTitles);
        }
    }


    @Override
    public void resetIssueFilters() {
        Preferences.resetIssueFilters();
    }

    /**
     * Sets every value in the given map itself, then returns a copy of it.
     */
    private Map<String, Boolean> copyAndSetEnabledAllTitles(Map<String, Boolean> archiveFilterTitles, boolean enabled) {
        for (Map.Entry<String, Boolean> entry : archiveFilterTitles.entrySet()) {
            entry.setValue(enabled);
        }

        return new HashMap<>(archiveFilterTitles);
    }

    private Set<String> getArchiveTitles() {
        final Set<String> titleIdStrings = new HashSet<>();
        final Map<Integer, Title> titles = TitleCache.getTitles();
        // An absent title cache yields no archive titles, so the returned filter is empty.
        if (titles == null) return titleIdStrings;

        for (Title title : titles.values()) {
            if (title.isVisibleInArchive()) {
                titleIdStrings.add(String.valueOf(title.getId()));
            }
        }

        return titleIdStrings;
    }

    private Set<String> getPreselectedArchiveTitles() {
        final Set<String> titleIdStrings = new HashSet<>();
        final Map<Integer, Title> titles = TitleCache.getTitles();

        if (titles == null) return titleIdStrings;

        for (Title title : titles.values()) {
            if (title.isVisibleInArchive() && title.getPreselectedInArchive()) {
                titleIdStrings.add(String.valueOf(title.getId()));
            }
        }

        // If all Titles in archive are preselected it is the same as nothing is preselected,
        // therefore we clear it
        if (titleIdStrings.equals(getArchiveTitles())) return new HashSet<>();

        // Example: visible titles 1, 2, 3 with 1 and 2 preselected returns {"1","2"}; if all three
        // were preselected the empty set returned above means all selected.
        return titleIdStrings;
    }
}
