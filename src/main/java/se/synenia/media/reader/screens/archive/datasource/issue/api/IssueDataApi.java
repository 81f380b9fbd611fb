/*
 * Fetches one slice of issue results for a query at an item offset.
 */
package se.synenia.media.reader.screens.archive.datasource.issue.api;

import se.synenia.media.reader.issuemanager.query.IssueQuery;

import unnamed.SearchPage;

public interface IssueDataApi {
    SearchPage loadResults(IssueQuery query, int offset, int limit);
}
