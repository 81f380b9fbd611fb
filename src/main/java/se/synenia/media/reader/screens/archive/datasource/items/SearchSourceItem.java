package se.synenia.media.reader.screens.archive.datasource.items;

/**
 * One hit of an archive listing or search: an issue, an article or a replica page.
 */
public interface SearchSourceItem {
}
