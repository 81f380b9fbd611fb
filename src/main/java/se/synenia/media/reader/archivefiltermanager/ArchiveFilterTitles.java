/*
 * Immutable pair of an all-titles flag and a map of title ids to selected state; the private
 * constructor means the two factory methods are the only way to build one.
 */
package se.synenia.media.reader.archivefiltermanager;

import java.util.Map;

/**
 * The archive's title filter: title id strings mapped to whether they are selected, and whether
 * all titles are selected.
 */
public class ArchiveFilterTitles {

    private final boolean allTitlesSelected;
    private final Map<String, Boolean> archiveFilterTitles;

    private ArchiveFilterTitles(boolean allTitlesSelected, Map<String, Boolean> archiveFilterTitles) {
        this.allTitlesSelected = allTitlesSelected;
        // The map is stored as passed, not copied, so later changes by the caller show through
        // getArchiveFilterTitles.
        this.archiveFilterTitles = archiveFilterTitles;
    }

    /**
     * The flag is set by the chosen factory, not worked out from the map's values.
     */
    public static ArchiveFilterTitles allTitlesSelected(Map<String, Boolean> archiveFilterTitles) {
        return new ArchiveFilterTitles(true, archiveFilterTitles);
    }

    public static ArchiveFilterTitles someTitlesSelected(Map<String, Boolean> archiveFilterTitles) {
        return new ArchiveFilterTitles(false, archiveFilterTitles);
    }

    public boolean isAllTitlesSelected() {
        return allTitlesSelected;
    }

    public Map<String, Boolean> getArchiveFilterTitles() {
        return archiveFilterTitles;
    }
}
