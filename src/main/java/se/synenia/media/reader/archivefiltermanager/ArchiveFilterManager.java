/*
 * Reads and stores the archive's title filter, and resets its issue filters.
 */
package se.synenia.media.reader.archivefiltermanager;

public interface ArchiveFilterManager {

    ArchiveFilterTitles getArchiveFilterTitles();

    void setArchiveFilterTitles(ArchiveFilterTitles archiveFilterTitles);

    void resetIssueFilters();
}
