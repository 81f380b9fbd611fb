/*
 * Pages archive search results for one fixed query by asking a SearchDataApi for each page and
 * reporting the outcome to a callback. The default page size is 30; the three-argument constructor
 * hands a custom size to the superclass, whose pageSize field loadPage then passes on to the api.
 */
package se.synenia.media.reader.screens.archive.datasource.search;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.datasource.search.api.SearchDataApi;

import unnamed.SearchPage;

public class SearchDataSource extends PagingDataSource<SearchSourceItem> {

    private static final String TAG = "SearchDataSource";

    private static final int PAGE_SIZE = 30;

    private final SearchDataApi api;
    private final SearchQuery   query;



    public SearchDataSource(SearchDataApi api, SearchQuery query) {
        this(api, query, PAGE_SIZE);
    }

    public SearchDataSource(SearchDataApi api, SearchQuery query, int pageSize) {
        super(pageSize);
        this.query = query;
        this.api = api;
    }



    @Override
    public void loadPage(int page, LoadPageCallback<SearchSourceItem> callback) {
        try {
            SearchPage searchPage = api.loadResults(query, page, pageSize);
            // A null total becomes 0 and a null item list becomes an empty list; any other total,
            // including a negative one, is passed on unchanged. Any throwable, checked or
            // unchecked, goes to onError instead of escaping.
            Object total = searchPage.total;
            Object items = searchPage.items;
            callback.onResult(total != null ? (Integer) total : 0,
                    items != null ? (List<SearchSourceItem>) items : new ArrayList<>());
        } catch (Throwable error) {
            callback.onError(error);
        }
    }

    @Override
    public long requestId() {
        return hashCode();
    }

}
