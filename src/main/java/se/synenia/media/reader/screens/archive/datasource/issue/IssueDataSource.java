/*
 * Supplies issue search results to the paging machinery in pages of 30 by default. Each loadPage
 * call fetches one slice through IssueDataApi and reports it to the callback. Any thrown error
 * becomes onError.
 */
package se.synenia.media.reader.screens.archive.datasource.issue;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import se.synenia.media.reader.issuemanager.query.IssueQuery;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApi;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;

import unnamed.SearchPage;

public class IssueDataSource extends PagingDataSource<SearchSourceItem> {

    private static final int PAGE_SIZE = 30;

    private final IssueQuery query;
    private final IssueDataApi api;

    public IssueDataSource(IssueDataApi issueManager, IssueQuery query) {
        this(issueManager, query, PAGE_SIZE);
    }

    public IssueDataSource(IssueDataApi issueManager, IssueQuery query, int pageSize) {
        super(pageSize);
        this.query = query;
        this.api = issueManager;
    }

    @Override
    public void loadPage(int entry, LoadPageCallback<SearchSourceItem> callback) {
        try {
            SearchPage searchPage = api.loadResults(query, entry, pageSize);
            // Null items become an empty list, which the base class then treats as a short, last
            // page.
            List<SearchSourceItem> items = Objects.nonNull(searchPage.items) ? (List<SearchSourceItem>) searchPage.items : new ArrayList<>();
            // A missing total count is reported as 0.
            int totalCount = Objects.nonNull(searchPage.totalCount) ? (Integer) searchPage.totalCount : 0;

            callback.onResult(totalCount, items);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    @Override
    public long requestId() {
        // Neither this class nor PagingDataSource overrides hashCode, so the id is the instance's
        // identity hash.
        return hashCode();
    }
}
