/*
 * Drives the archive screen: search text, title selection and from/to dates live in
 * BehaviorSubjects that are combined into one Filters stream. Each Filters value, or an explicit
 * refresh, builds a new paging data source (text search when the query is non-empty, plain issue
 * listing otherwise). Its page stream is merged with the opening and download state of issues into
 * ArchiveItemData for the list. One-shot UI requests (title selector, date pickers, login message)
 * go through PublishSubjects exposed as main-thread observables. The constructor subscribes the
 * result stream itself and registers on the EventBus, and onCleared unregisters.
 */
package se.synenia.media.reader.screens.archive;

import android.app.Application;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.joda.time.LocalDate;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.AppConfigResult;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManager;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterTitles;
import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.database.TitleListUpdatedEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.IssueQuery;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.screens.adapter.ArchiveAdapterItemConverter;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem;
import se.synenia.media.reader.screens.adapter.items.LoadingArchiveItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.adapter.items.RetryArchiveItem;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.IssueDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApiImpl;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.datasource.search.SearchDataSource;
import se.synenia.media.reader.screens.archive.datasource.search.api.SearchDataNetworkApi;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.archive.models.RequestData;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilter;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterList;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.AutoDisposeViewModel;
import se.synenia.media.reader.utils.TitleUtils;

import io.reactivex.rxjava3.core.Observable;
import timber.log.Timber;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.internal.functions.Functions;
import autodispose2.ObservableSubscribeProxy;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import autodispose2.lifecycle.LifecycleScopes;

public class ArchiveViewModel extends AutoDisposeViewModel {
    private static final String TAG = "ArchiveViewModel";
    /**
     * Fixed id given to the search-hits header item built in buildItemData.
     */
    private static final long SEARCH_HITS_ITEM_ID = 1555L;
    /**
     * 1000 * 60 * 20 = 1,200,000 ms; pageLoaded refreshes only once more time than this has passed
     * since the last pager was built.
     */
    private static final long TIME_BETWEEN_REFRESH = 1000 * 60 * 20; // 20 min

    private final boolean isSingleTitleSelection;
    /**
     * Reset each time createSearchDataPager builds a pager, so it marks the age of the current
     * results rather than of the ViewModel.
     */
    private long timestampLastRefresh = System.currentTimeMillis();
    /**
     * Passed to every RetryArchiveItem built in buildItemData; stays 0 until setRetryTextColor is
     * called.
     */
    private int retryTextColor;

    private final ArchiveFilterManager archiveFilterManager = new ArchiveFilterManagerImpl();
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();
    private final UserManager userManager = UserManager.INSTANCE;
    private final AppConfigurationManager appConfigurationManager = AppConfigurationManager.getInstance();

    private final Observable<Set<OpeningIssue>> loadingIssuesFlow = IssueDownloadService.issueOpenInProgressFlow;
    /**
     * Starts with true so combineLatest can emit as soon as filters exist; each later value
     * re-emits the current Filters and so forces a fresh pager.
     */
    private final BehaviorSubject<Boolean> refreshDataSourceStream;

    /**
     * PublishSubject keeps no value, so a request emitted while nothing is subscribed is dropped
     * rather than replayed.
     */
    private final PublishSubject openTitleSelectorSubject = PublishSubject.<OpenTitleSelectorAction>create();
    public Observable<OpenTitleSelectorAction> openTitleSelectorStream;

    private final PublishSubject openFromDateSubject = PublishSubject.<OpenDatePickerEvent>create();
    public Observable<OpenDatePickerEvent> openFromDateStream;

    private final PublishSubject showLoginMessageEventSubject = PublishSubject.<ShowLoginMessageEvent>create();
    public Observable<ShowLoginMessageEvent> showLoginMessageEventStream;

    private final PublishSubject openToDateSubject = PublishSubject.<OpenDatePickerEvent>create();
    public Observable<OpenDatePickerEvent> openToDateStream;

    /**
     * Default "" keeps getValue non-null, which updateTitles and titlesClicked rely on when they
     * call isEmpty.
     */
    private final BehaviorSubject<String> searchQuerySubject = BehaviorSubject.createDefault("");
    public final Observable<Boolean> showClearButtonStream = searchQuerySubject.map(ArchiveViewModel::isNonEmpty);

    private final BehaviorSubject<DisplayDate> filterFromDateSubject = BehaviorSubject.createDefault(DisplayDate.NoValue());
    private final BehaviorSubject<DisplayDate> filterToDateSubject = BehaviorSubject.createDefault(DisplayDate.NoValue());
    /**
     * No default: filtersStream emits nothing until updateTitles has pushed the first title list.
     */
    private final BehaviorSubject<TitleFilterList> filterTitlesSubject = BehaviorSubject.create();

    private final Observable<Filters> filtersStream;
    public Observable<DisplayFilters> filters;

    private final Observable<PagingDataSource<SearchSourceItem>> searchDataSource;
    public Observable<ArchiveItemData> searchResultStream;

    public Observable<Boolean> showSearchStream;

    /**
     * Holds whichever pager was built last, search or issue listing, so loadNextPage always pages
     * the current results.
     */
    private PagingDataSource<SearchSourceItem> issueDataSource;
    private final ArchiveAdapterItemConverter itemConverter = new ArchiveAdapterItemConverter();


    public ArchiveViewModel(Application application) {
        super(application);

        openTitleSelectorStream = openTitleSelectorSubject.hide().observeOn(AndroidSchedulers.mainThread());
        openFromDateStream = openFromDateSubject.hide().observeOn((AndroidSchedulers.mainThread()));
        openToDateStream = openToDateSubject.hide().observeOn((AndroidSchedulers.mainThread()));
        showLoginMessageEventStream = showLoginMessageEventSubject.hide().observeOn((AndroidSchedulers.mainThread()));

        // Emits only once all four subjects hold a value, then again on every value from any of
        // them, with no equality check.
        filtersStream = Observable.combineLatest(
                searchQuerySubject.hide(),
                filterTitlesSubject.hide(),
                filterFromDateSubject.hide(),
                filterToDateSubject.hide(),
                (query, titles, fromDate, toDate) -> new Filters(query, titles, fromDate, toDate)
        ).hide();
        // Runs on the emitting thread and only hops to the main thread for subscribers.
        filters = filtersStream.map(ArchiveViewModel::toDisplayFilters).observeOn(AndroidSchedulers.mainThread());

        refreshDataSourceStream = BehaviorSubject.createDefault(true);
        // keepFilters throws away the refresh value, so a refresh rebuilds the pager with
        // unchanged filters. publish().refCount() shares one upstream among subscribers, so each
        // Filters value builds one pager, not one per subscriber.
        searchDataSource = Observable.combineLatest(refreshDataSourceStream,
                        filtersStream,
                        ArchiveViewModel::keepFilters)
                .map(this::createSearchDataPager)
                .subscribeOn(Schedulers.io()).publish().refCount();

        // switchMap drops the previous pager's page stream when a new pager arrives, so pages from
        // old filters can no longer reach the list; distinctUntilChanged then suppresses equal
        // ArchiveItemData values.
        searchResultStream = searchDataSource.switchMap(this::combinePageStream)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread());

        // Emits false first so search stays hidden until configuration arrives; each configuration
        // result then decides it.
        showSearchStream = Observable.concat(Observable.just(false),
                        appConfigurationManager.observeAppConfiguration
                                .map(ArchiveViewModel::hasIssueSearch)).hide()
                .observeOn(AndroidSchedulers.mainThread());

        AppConfig config = appConfigurationManager.fetchOffline();
        // Without an offline configuration the title selector allows multiple selections.
        isSingleTitleSelection = config != null && config.archiveTitleSingleSelect;

        // Must run before results can appear, since filterTitlesSubject has no initial value.
        updateTitles();

        EventBus.getDefault().register(this);

        // Keeps the shared pager chain connected for the scope from requestScope, so pages load
        // even before the fragment subscribes.
        searchResultStream.to(AutoDispose.autoDisposable(this)).subscribe();
    }

    /**
     * Emits once all three sources have emitted, then rebuilds the whole item list whenever
     * opening issues, download status or the pages change.
     */
    private Observable<ArchiveItemData> combinePageStream(PagingDataSource<SearchSourceItem> dataSource) {
        return Observable.combineLatest(
                loadingIssuesFlow,
                issueManager.getIssueDownloadStatusFlow(),
                dataSource.pageStream,
                this::buildItemData
        );
    }

    /**
     * No-op until the first pager has been built.
     */
    public void loadNextPage() {
        Timber.d("");
        PagingDataSource<SearchSourceItem> dataSource = issueDataSource;
        if (dataSource != null) {
            dataSource.loadNext();
        }
    }

    public void setFromDate(LocalDate fromDate) {
        Objects.toString(fromDate);
        Timber.d("");
        // A new date makes filtersStream emit, which builds a new pager starting from the first
        // page.
        filterFromDateSubject.onNext(DisplayDate.wrap(fromDate));
    }

    public void setToDate(LocalDate toDate) {
        Objects.toString(toDate);
        Timber.d("");
        filterToDateSubject.onNext(DisplayDate.wrap(toDate));
    }

    public void clearFromDate() {
        Timber.d("");
        filterFromDateSubject.onNext(DisplayDate.NoValue());
    }

    public void clearToDate() {
        Timber.d("");
        filterToDateSubject.onNext(DisplayDate.NoValue());
    }

    /**
     * An empty query is always accepted and clears the search. A non-empty one is replaced by a
     * login message when none of the title filters is searchable, the user is logged out and the
     * app has login, e.g. query "x" with only non-searchable titles; the previous query then stays
     * in place. A missing title list or configuration lets the query through.
     */
    public void searchQuery(String query) {
        Timber.d("");
        TitleFilterList titleFilterList = filterTitlesSubject.getValue();
        AppConfig appConfig = appConfigurationManager.fetchOffline();
        if (!query.isEmpty()
                && titleFilterList != null && appConfig != null
                && !titleFilterList.hasSearchableTitles()
                && !userManager.isLoggedIn() && appConfig.appHasLogin) {
            showLoginMessageEventSubject.onNext(new ShowLoginMessageEvent());
        } else {
            searchQuerySubject.onNext(query);
        }
    }

    /**
     * Signature fits combineLatest; only the filters matter, the refresh value just triggers an
     * emission.
     */
    private static Filters keepFilters(Object searchText, Filters filters) {
        return filters;
    }

    private static Boolean isNonEmpty(String query) {
        return query != null && !query.isEmpty();
    }

    private static DisplayFilters toDisplayFilters(Filters filters) {
        // The selector is shown only with two or more titles; with 0 or 1 it is hidden.
        boolean showTitleSelector = filters.titles.titleCount() > 1;
        return new DisplayFilters(filters, showTitleSelector);
    }

    private static Boolean hasIssueSearch(AppConfigResult.Success appConfigResult) {
        return appConfigResult.getAppConfig().isAppHasIssueSearch();
    }

    private PublicationPreviewAdapterItem convertSearchSource(Set<OpeningIssue> loadingIssues,
                                                              Map downloadingIssues,
                                                              SearchSourceItem issue) {
        return itemConverter.sourceToAdapterItem(issue, loadingIssues, downloadingIssues);
    }

    /**
     * Items keep this order: hits header at index 0, converted results, then a loading item, then
     * a retry item last. showArchiveButton comes from the raw results before any extra item is
     * added. Example: 3 results, totalEntries 42, still loading gives 5 items: header, 3 results,
     * loading item.
     */
    private ArchiveItemData buildItemData(Set<OpeningIssue> loadingIssues,
                                             Map downloadingIssues,
                                             PagingDataSource.SearchResult<SearchSourceItem> searchResult) {
        List<SearchSourceItem> sourceList = searchResult.getItems();
        boolean showArchiveButton = !sourceList.isEmpty();

        List<PublicationPreviewAdapterItem> itemList = ArrayUtils.convert(sourceList, source ->
                convertSearchSource(loadingIssues, downloadingIssues, source)
        );
        if (searchResult.isTotalEntriesExists()) {
            final Resources resources = SyneniaReaderApplication.getContext().getResources();
            // totalEntries both picks the plural form and fills the format argument.
            String hitsPlurals = resources.getQuantityString(R.plurals.x_hits_plural, searchResult.totalEntries, searchResult.totalEntries);
            itemList.add(0, new HeaderArchiveItem(hitsPlurals, SEARCH_HITS_ITEM_ID, searchResult.requestId, true));
        }
        if (searchResult.isLoading) {
            itemList.add(new LoadingArchiveItem());
        }
        NoInternetCause cause = searchResult.errorLoadingLastPage;
        if (cause != null) {
            // Added whenever the last page failed, even while an earlier page list is shown, so
            // retry sits below the loaded items.
            itemList.add(new RetryArchiveItem(cause, retryTextColor));
        }

        return new ArchiveItemData(itemList, showArchiveButton, searchResult.isLoading,
                searchResult.isFinished, searchResult.isFailedLoadingLastPage,
                new RequestData(searchResult.requestId, searchResult.totalEntries));
    }

    private void refreshDataSource() {
        refreshDataSourceStream.onNext(true);
    }

    public void setRetryTextColor(int retryTextColor) {
        this.retryTextColor = retryTextColor;
    }

    private IssueQuery createIssueQuery(Filters filters) {
        // The search query text is ignored here; every selected title id is used.
        return new IssueQuery(filters.titles.getSelectedTitleIds(), filters.fromDate.date, filters.toDate.date);
    }

    private SearchQuery createSearchQuery(Filters filters) {
        // Only selected titles that are searchable are sent, so unsearchable selections are left
        // out of text search.
        List<Integer> searchableSelectedTitleIds = filters.titles.getSelectedSearchableTitleIds();
        return new SearchQuery(searchableSelectedTitleIds, filters.query, filters.fromDate.date, filters.toDate.date);
    }

    /**
     * Called once per Filters emission. The first page is requested before the pager is published,
     * and the field is set so loadNextPage targets this pager.
     */
    private PagingDataSource<SearchSourceItem> createSearchDataPager(Filters filters) {
        timestampLastRefresh = System.currentTimeMillis(); // Time when we created a new stream of request
        PagingDataSource<SearchSourceItem> dataSource;
        if (filters.query != null && !filters.query.isEmpty()) {
            dataSource = new SearchDataSource(new SearchDataNetworkApi(PrenlyIssueManager.getInstance()), createSearchQuery(filters));
        } else {
            dataSource = new IssueDataSource(new IssueDataApiImpl(PrenlyIssueManager.getInstance()), createIssueQuery(filters));
        }
        dataSource.loadNext();
        issueDataSource = dataSource;
        return dataSource;
    }

    /**
     * Rebuilds the title filters from the cache and the stored selections. Each call pushes a new
     * list, which makes filtersStream emit and a new pager be built even if nothing changed.
     */
    private void updateTitles() {
        ArchiveFilterTitles archiveFilterTitles = archiveFilterManager.getArchiveFilterTitles();

        String query = searchQuerySubject.getValue();
        // With an active search, titles that can't be searched are shown disabled.
        boolean showOnlySearchableTitles = !query.isEmpty();

        TitleFilterList titleFilterList = new TitleFilterList(archiveFilterTitles.isAllTitlesSelected(),
                createTitleItems(archiveFilterTitles.getArchiveFilterTitles(), showOnlySearchableTitles),
                isSingleTitleSelection);
        filterTitlesSubject.onNext(titleFilterList);
    }

    private List<TitleFilter> createTitleItems(Map<String, Boolean> titleItems, boolean showOnlySearchableTitles) {
        List<TitleFilter> items = new ArrayList<>();

        List<Title> titles = getTitles();

        for (Title title : titles) {
            // Stored selections are keyed by the title id as a string; a title with no stored
            // entry counts as selected.
            Boolean isSelected = titleItems.get("" + title.getId());
            boolean isEnabled = !showOnlySearchableTitles || title.isUserSearchable();
            items.add(new TitleFilter(title.getId(), title.getName(),
                    isSelected != null ? isSelected : true,
                    isEnabled, title.isUserSearchable(), TitleFilter.Type.TITLE));
        }

        return items;
    }

    /**
     * Returns NoValue when there is no configuration or it sets no earliest date.
     */
    private DisplayDate getMinFromDateFromConfiguration() {
        DisplayDate minDate = DisplayDate.NoValue();
        AppConfig appConfig = appConfigurationManager.fetchOffline();
        if (appConfig != null) {
            Date archiveDatepickerEarliestDate = appConfig.archiveDatepickerEarliestDate;
            if (archiveDatepickerEarliestDate != null) {
                minDate = DisplayDate.wrap(LocalDate.fromDateFields(archiveDatepickerEarliestDate));
            }
        }
        return minDate;
    }

    private List<Title> getTitles() {
        List<Title> titles = new ArrayList<>();
        // Keeps only titles visible in the archive, drops duplicates by equals, then sorts with
        // TitleUtils.
        for (Title title : TitleCache.getTitles().values()) {
            if (title.isVisibleInArchive() && !titles.contains(title)) {
                titles.add(title);
            }
        }

        TitleUtils.sortTitles(titles);
        return titles;
    }

    @Override
    public CompletableSource requestScope() {
        // Scope used by autoDisposable(this) in the constructor.
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    public void openArticleClicked(IssueIdentifier issueIdentifier, int articleId) {
        IssueDownloadService.forIssue(issueIdentifier)
                .setArticleId(articleId)
                .open();
    }

    public void openReplicaClicked(IssueIdentifier issueIdentifier, int pageNo, int spreadId,
                                   ReplicaSearchBoxes searchBoxes) {
        IssueDownloadService.forIssue(issueIdentifier)
                .setPage(spreadId, pageNo, searchBoxes)
                .open();
    }

    public void openIssueClicked(IssueIdentifier issueIdentifier) {
        IssueDownloadService.forIssue(issueIdentifier).open();
    }

    /**
     * Only these four action types are handled; any other action is silently ignored.
     */
    public void handleAction(PublicationPreviewAdapter.PublicationPreviewActions action) {
        if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle) {
            PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle openArticle = (PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle) action;
            openArticleClicked(openArticle.getIssueIdentifier(), openArticle.getArticleId());
        } else if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction) {
            PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction openReplica = (PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction) action;
            openReplicaClicked(openReplica.getIssueIdentifier(), openReplica.getPageNo(), openReplica.getSpreadId(), openReplica.getSearchBoxes());
        } else if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue) {
            PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue openIssue = (PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue) action;
            openIssueClicked(openIssue.getItem().getIssueIdentifier());
        } else if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction) {
            PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction openIssue = (PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction) action;
            downloadItemClicked(openIssue.getItem());
        }
    }

    public void deleteItemClicked(RemovableItem item) {
        issueManager.deleteDownloadedIssue(item.getIssueIdentifier());

    }

    public void downloadItemClicked(PublicationPreviewBrowsableItem item) {
        issueManager.downloadIssue(item.getIssueIdentifier());
    }

    /**
     * Titles are rebuilt on every call. Math.abs keeps a clock moved backwards from blocking the
     * check: last pager at 0 and now 1,300,000 gives a diff above 1,200,000, so the data is
     * refreshed.
     */
    public void pageLoaded() {
        updateTitles();

        long diff = Math.abs(System.currentTimeMillis() - timestampLastRefresh);
        if (diff > TIME_BETWEEN_REFRESH) {
            refreshDataSource();
        }
    }

    /**
     * Called by the EventBus after the constructor registered this object.
     */
    public void onEvent(TitleListUpdatedEvent event) {
        updateTitles();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Guard keeps a second onCleared from unregistering an object that is no longer
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Resets dates and stored title selections but leaves the search query. Each of the three
     * emissions builds a pager; switchMap keeps only the last one's pages.
     */
    public void clearFilterClicked() {
        filterToDateSubject.onNext(DisplayDate.NoValue());
        filterFromDateSubject.onNext(DisplayDate.NoValue());
        archiveFilterManager.resetIssueFilters();
        updateTitles();
    }

    public void titlesClicked() {
        String query = searchQuerySubject.getValue();
        // With an active search the selector offers only searchable titles, matching updateTitles.
        boolean showOnlySearchableItems = !query.isEmpty();

        OpenTitleSelectorAction openTitleSelectorAction =
                new OpenTitleSelectorAction(showOnlySearchableItems, isSingleTitleSelection);
        openTitleSelectorSubject.onNext(openTitleSelectorAction);
    }

    /**
     * The picker is bounded below by the configured earliest date and above by the current
     * to-date, and opens on the current from-date.
     */
    public void fromDateClicked() {
        DisplayDate fromDate = filterFromDateSubject.getValue();
        DisplayDate toDate = filterToDateSubject.getValue();

        DisplayDate minDate = getMinFromDateFromConfiguration();
        OpenDatePickerEvent openDatePickerEvent = new OpenDatePickerEvent(minDate, toDate, fromDate);
        openFromDateSubject.onNext(openDatePickerEvent);
    }

    public void toDateClicked() {
        DisplayDate fromDate = filterFromDateSubject.getValue();
        DisplayDate toDate = filterToDateSubject.getValue();

        // With no from-date set, the configured earliest date becomes the lower bound; the to-date
        // picker has no upper bound.
        DisplayDate minDate = DisplayDate.NoValue().equals(fromDate) ? getMinFromDateFromConfiguration() : fromDate;

        OpenDatePickerEvent openDatePickerEvent = new OpenDatePickerEvent(
                minDate, DisplayDate.NoValue(), toDate
        );
        openToDateSubject.onNext(openDatePickerEvent);
    }

    public void notifyTitlesUpdated() {
        updateTitles();
    }

    /**
     * Value equality lets subscribers compare successive filter states.
     */
    public static class DisplayFilters {
        public final Filters filters;
        public final boolean showTitleSelector;

        public DisplayFilters(Filters filters, boolean showTitleSelector) {
            this.filters = filters;
            this.showTitleSelector = showTitleSelector;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DisplayFilters that = (DisplayFilters) o;
            return showTitleSelector == that.showTitleSelector && Objects.equals(filters, that.filters);
        }

        @Override
        public int hashCode() {
            return Objects.hash(filters, showTitleSelector);
        }
    }

    public static class OpenTitleSelectorAction {
        public final boolean showOnlySearchableItems;
        public final boolean isSingleTitleSelection;

        public OpenTitleSelectorAction(boolean showOnlySearchableItems, boolean isSingleTitleSelection) {
            this.showOnlySearchableItems = showOnlySearchableItems;
            this.isSingleTitleSelection = isSingleTitleSelection;
        }
    }

    /**
     * from and to are the picker's lower and upper bounds; selected is the date it opens on. Any
     * of them can be NoValue.
     */
    public static class OpenDatePickerEvent {
        public final DisplayDate from;
        public final DisplayDate to;
        public final DisplayDate selected;

        public OpenDatePickerEvent(DisplayDate from, DisplayDate to, DisplayDate selected) {
            this.from = from;
            this.to = to;
            this.selected = selected;
        }
    }

    /**
     * Carries no data; its emission alone asks the screen to show the login message.
     */
    public static class ShowLoginMessageEvent {
    }
}
