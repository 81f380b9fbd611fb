/*
 * Loads one page of search results for a query, given the page index and the page size.
 */
package se.synenia.media.reader.screens.archive.datasource.search.api;

import se.synenia.media.reader.issuemanager.query.SearchQuery;

import unnamed.SearchPage;

public interface SearchDataApi {

    SearchPage loadResults(SearchQuery query, int startPage, int pageSize);

}
