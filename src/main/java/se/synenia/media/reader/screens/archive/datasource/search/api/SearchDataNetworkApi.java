/*
 * Serves search pages by calling the issue manager's archive search and turning each returned
 * entry into an article or a replica list item. A query with no enabled titles gets an empty page
 * without any call. A failed result is rethrown as is, and a result without data gives an empty
 * page whose total is -1.
 */
package se.synenia.media.reader.screens.archive.datasource.search.api;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.archive.ArchiveSearchEntry;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceArticleItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceReplicaItem;

import unnamed.SearchPage;

public class SearchDataNetworkApi implements SearchDataApi {

    private final PrenlyIssueManager issueManager;



    public SearchDataNetworkApi(PrenlyIssueManager issueManager) {
        this.issueManager = issueManager;
    }



    @Override
    public SearchPage loadResults(SearchQuery query, int startPage, int pageSize) {
        // With no title to search in, the result is fixed: total 0 and no items, and
        // searchArchiveItems is skipped.
        if (query.getEnabledTitles().isEmpty()) {
            return new SearchPage(0, new ArrayList<>());
        }
        DataResult result = issueManager.searchArchiveItems(query, startPage, pageSize);
        Throwable error = result.error;
        if (error != null) {
            // sneakyThrow never returns; the throw keyword only tells the compiler this path ends.
            // The original throwable, even a checked one, reaches the caller, where
            // SearchDataSource passes it to onError.
            throw sneakyThrow(error);
        }
        ArchiveSearchResult entries = (ArchiveSearchResult) result.getData();
        List<ArchiveSearchEntry> searchResults = new ArrayList<>();
        // -1 marks an unknown total when the result carried no data; it is returned as is, not
        // replaced by 0.
        int total = -1;
        if (entries != null) {
            searchResults = entries.getSearchResults();
            total = entries.getTotalCount();
        }
        ArrayList<SearchSourceItem> items = new ArrayList<>();
        for (ArchiveSearchEntry entry : searchResults) {
            SearchSourceItem item;
            switch (entry.getType()) {
                case "article":
                    item = createArticleItem(entry);
                    break;
                case "replica":
                    item = createReplicaItem(entry);
                    break;
                // Entries of any other type are dropped, so a page can hold fewer items than
                // pageSize while the total stays as reported.
                default:
                    continue;
            }
            items.add(item);
        }
        return new SearchPage(total, items);
    }

    private SearchSourceArticleItem createArticleItem(ArchiveSearchEntry entry) {
        return new SearchSourceArticleItem(entry.getIssue(),
                entry.getArticle(),
                entry.getTitle(),
                entry.getMedia(),
                entry.getExcerpt(),
                entry.getHeadline(),
                entry.getSection()
        );
    }

    private SearchSourceReplicaItem createReplicaItem(ArchiveSearchEntry entry) {
        return new SearchSourceReplicaItem(entry.getIssue(),
                entry.getReplica(),
                entry.getTitle(),
                entry.getMedia(),
                entry.getExcerpt(),
                entry.getHeadline(),
                entry.getSection(),
                entry.getHitBoxes()
        );
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
