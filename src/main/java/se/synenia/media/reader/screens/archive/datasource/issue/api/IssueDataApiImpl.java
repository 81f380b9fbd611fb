/*
 * Answers an IssueQuery by requesting an issue collection for its enabled titles and date range.
 * It wraps each returned issue with its cached Title as a search item. Errors in the DataResult
 * are rethrown.
 */
package se.synenia.media.reader.screens.archive.datasource.issue.api;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.IssueQuery;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceIssueItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;

import unnamed.SearchPage;

public class IssueDataApiImpl implements IssueDataApi {

    private final PrenlyIssueManager issueManager;

    public IssueDataApiImpl(PrenlyIssueManager issueManager) {
        this.issueManager = issueManager;
    }

    @Override
    @SneakyThrows
    public SearchPage loadResults(IssueQuery query, int offset, int limit) {
        // With no enabled titles, no request is made and an empty page with count 0 is returned.
        if (query.getEnabledTitles().isEmpty()) {
            return new SearchPage(0, new ArrayList<>());
        }

        // The manager takes limit before offset, the reverse of this method's parameters.
        DataResult<IssueCollectionResult> result = issueManager.requestIssueCollection(query.getEnabledTitles(), limit, offset, query.getFromDate(), query.getToDate());

        if (result.error != null) {
            // SneakyThrows lets this throw the stored error, even a checked one, without declaring
            // it.
            throw result.error;
        }

        IssueCollectionResult data = result.getData();

        List<IssueInfo> issues = new ArrayList<>();
        // When no data comes back, the count stays -1, the same value as TOTAL_ENTRIES_UNKNOWN,
        // and the item list stays empty.
        int totalCount = -1;

        if (data != null) {
            issues = data.getIssues();
            totalCount = data.getTotalCount();
        }

        List<SearchSourceItem> items = new ArrayList<>();

        for (IssueInfo item : issues) {
            // The title is looked up in TitleCache by the issue's title id, without a network
            // request here.
            Title title = TitleCache.getTitle(item.getTitleId());
            SearchSourceIssueItem searchSourceItem = new SearchSourceIssueItem(title, item);
            items.add(searchSourceItem);
        }

        return new SearchPage(totalCount, items);
    }
}
