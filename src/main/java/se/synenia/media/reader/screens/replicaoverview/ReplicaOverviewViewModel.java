/*
 * Builds the replica overview screen state: a flat list of page and spread items for a primary
 * issue and its inserts, filtered by which issues are expanded, plus bookmark navigation state and
 * one-shot effects for errors and page opening. setPrimaryIssue seeds IssueDataManager with the
 * main issue and one first-page item per insert and expands the main issue. When reading an
 * attachment, it also loads the context issue, whose data then replaces and reorders that list.
 * The flattened item stream is combined with the expanded identifiers, and the filtered result is
 * replayed and shared so bookmark state and bookmark jumps read the same list. Loads and downloads
 * go through IssueManager and IssueDownloadService, and their outcomes are pushed into subjects
 * the view observes.
 */
package se.synenia.media.reader.screens.replicaoverview;

import android.app.Application;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.Bookmark;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueDataManager;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.ItemFactory;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.SpreadItem;
import se.synenia.media.reader.screens.replicaoverview.effect.ErrorMessageEffect;
import se.synenia.media.reader.screens.replicaoverview.effect.OpenPageEffect;
import se.synenia.media.reader.screens.replicaoverview.state.BookmarkNavigatorState;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.AutoDisposeViewModel;
import se.synenia.media.reader.utils.ConnectivityUtils;

import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import autodispose2.lifecycle.LifecycleScopes;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.core.Observable;
import autodispose2.AutoDispose;

public class ReplicaOverviewViewModel extends AutoDisposeViewModel {
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();

    /**
     * Holds the bookmark the user is hovering over; a BehaviorSubject so navigateToBookmarkIndex
     * can read the latest value, and bookmarkStream emits nothing until the first bookmark is
     * pushed here.
     */
    private final BehaviorSubject hoveredBookmarkSubject = BehaviorSubject.create();
    /**
     * Emits adapter positions in the filtered list that the view should scroll to.
     */
    private final PublishSubject goToBookmarkEventSubject = PublishSubject.create();
    final Observable<Integer> goToBookmarkEventStream = goToBookmarkEventSubject.hide().observeOn(AndroidSchedulers.mainThread());
    private IssueDataManager issueDataManager = new IssueDataManager();
    private boolean showTitle = true;
    
    /**
     * Guards openIssue so repeated page clicks are ignored while an open is in progress; reset
     * from the download callbacks.
     */
    private boolean isOpeningIssue = false;

    /**
     * The starting spread and issue are kept so every later rebuild through ItemFactory marks the
     * same spread, including issues fetched afterwards.
     */
    private int selectedSpreadPos;
    private IssueIdentifier selectedIssueIdentifier;
    /**
     * Identifiers of expanded issues; starts as an empty list so combineLatest can emit as soon as
     * the first items arrive, and is always replaced by a fresh list built from a HashSet, so it
     * holds no duplicates.
     */
    private BehaviorSubject selectedIssueSubject = BehaviorSubject.createDefault(new ArrayList<>());

    private PublishSubject errorMessageSubject = PublishSubject.create();
    final Observable<ErrorMessageEffect> errorMessageStream = errorMessageSubject.hide().observeOn(AndroidSchedulers.mainThread());

    private PublishSubject openReplicaPageSubject = PublishSubject.create();
    /**
     * Unlike the other effect streams this one is not moved to the main thread, so subscribers
     * receive it on whatever thread emitted it, such as a download callback.
     */
    final Observable<OpenPageEffect> openReplicaPageStream = openReplicaPageSubject.hide();

    /**
     * Field initializers run in declaration order, so issueDataManager is already created when
     * this line reads its item stream.
     */
    private Observable<List<OverviewItem>> itemsOverviewStream = issueDataManager.itemStream
            .map(this::generateDisplayItems);

    private final Observable<List<OverviewItem>> filteredItemStream;

    final Observable<List<OverviewItem>> itemsStream;
    final Observable<BookmarkNavigatorState> bookmarkStream;

    public ReplicaOverviewViewModel(Application application) {
        super(application);

        // Re-filters whenever either the item list or the expanded set changes.
        Observable<List<OverviewItem>> flow = Observable.combineLatest(
                itemsOverviewStream.hide(),
                selectedIssueSubject.hide(),
                this::createOverviewItems);

        // Replayed and shared so the bookmark state and bookmark navigation read from the same filtered
        // list.
        filteredItemStream = flow.replay(1).refCount();
        itemsStream = filteredItemStream.observeOn(AndroidSchedulers.mainThread());

        Observable<BookmarkNavigatorState> flow1 = Observable.combineLatest(
                hoveredBookmarkSubject.hide(),
                issueDataManager.bookmarkStream,
                itemsStream,
                ReplicaOverviewViewModel::createBookmarkNavigatorState);

        // Replayed and shared so several observers see the same latest navigator state without
        // recomputing it.
        bookmarkStream = (
                flow1).replay(1).refCount().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Supplies the lifecycle scope that the AutoDispose calls below use to dispose their
     * subscriptions.
     */
    @Override
    public CompletableSource requestScope() {
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    /**
     * The buttons are derived from the hovered bookmark's position: with three bookmarks and the
     * hovered one at index 0, hasPrevious is false and hasNext is true. A hovered bookmark missing
     * from the list gives index -1, so hasPrevious is false and hasNext is true whenever the list
     * is non-empty.
     */
    private static BookmarkNavigatorState createBookmarkNavigatorState(
            Bookmark hoveredBookmark, List<Bookmark> bookmarks, List<OverviewItem> items) {
        int hoveredPositionIndex = bookmarks.indexOf(hoveredBookmark);
        boolean hasPrevious = hoveredPositionIndex - 1 >= 0;
        boolean hasNext = hoveredPositionIndex + 1 < bookmarks.size();
        return new BookmarkNavigatorState(hoveredBookmark.name, hasNext, hasPrevious);

    }

    /**
     * Resets the manager and rebuilds everything for a newly opened issue; the main issue's data
     * is stored before expanding, so expandIssueAndFetchIfNeeded sees it and does not refetch.
     */
    public void setPrimaryIssue(ReadingModeActivity.IssueContainer issueContainer, int startingSpreadPos) {
        selectedSpreadPos = startingSpreadPos;
        selectedIssueIdentifier = issueContainer.getIssue().getIdentifier();
        issueDataManager.clear();
        // Reading an attachment means a context identifier is present and differs from the opened
        // issue's own identifier.
        boolean isReadingAttachment = issueContainer.getContextIssueIdentifier() != null && !issueContainer.getIssue().getIdentifier().equals(issueContainer.getContextIssueIdentifier());
        // Titles are shown when more than one issue can appear in the list: when reading an
        // attachment, or when the issue has inserts.
        showTitle = isReadingAttachment || !issueContainer.getIssue().getInsertIssues().isEmpty();
        //Add mainIssue
        ArrayList<IssueData> data = new ArrayList<>();
        data.add(new IssueData(issueContainer.getIssue().getIdentifier(), ItemFactory.createDisplayObjectsForIssue(issueContainer.getIssue(), selectedIssueIdentifier, selectedSpreadPos, showTitle), true));
        data.addAll(createAttachmentData(issueContainer.getIssue().getInsertIssues()));
        // The order follows the data list: main issue first, then inserts in their given order.
        List<IssueIdentifier> order = ArrayUtils.convert(data, it -> it.getIssueIdentifier());
        issueDataManager.setData(data);
        expandIssueAndFetchIfNeeded(issueContainer.getIssue().getIdentifier());
        issueDataManager.updateOrder(order);
        // For an attachment, the parent context issue is loaded so its pages and inserts replace
        // the initial data in updateIssueContextData.
        if (isReadingAttachment) {
            Observable<DataResult<Issue>> attachmentStream = issueManager.loadIssue(issueContainer.getContextIssueIdentifier());
            AutoDispose.<DataResult<Issue>>autoDisposable(this).apply(attachmentStream).subscribe(this::updateIssueContextData);
        }
    }

    private List<IssueData> createAttachmentData(List<InsertIssue> insertIssues) {
        List<IssueData> data = ArrayUtils.convert(insertIssues, it -> createInsertIssueData(it));
        return data;
    }

    /**
     * An insert starts as a single first-page item built from the insert summary; its spreads only
     * appear after fetchIssue loads the full issue.
     */
    private static IssueData createInsertIssueData(InsertIssue insertIssue) {
        ArrayList<OverviewItem> overviewItems = new ArrayList<>();
        overviewItems.add(ItemFactory.createFirstPage(insertIssue));

        return new IssueData(insertIssue.getIssueIdentifier(), overviewItems, false);
    }

    /**
     * First-page items are always kept, with their expanded flag set from the expanded set; spread
     * items are kept only when their issue is expanded; items of any other type are dropped.
     */
    private List<OverviewItem> createOverviewItems(List<OverviewItem> items, List<IssueIdentifier> expandedIdentifiers) {
        List<OverviewItem> overviewItems = new ArrayList<>();

        for (OverviewItem item : items) {
            if (item instanceof FirstPageItem) {
                overviewItems.add(((FirstPageItem) item).setIsExpanded(expandedIdentifiers.contains(((FirstPageItem) item).getIssueIdentifier())));
            } else if (item instanceof SpreadItem) {
                if (expandedIdentifiers.contains(((SpreadItem) item).getIssueIdentifier())) {
                    overviewItems.add(item);
                }
            }
        }

        return overviewItems;
    }

    /**
     * The issue is marked expanded at once, even while its fetch is still running; if that fetch
     * fails, updateIssueData collapses it again.
     */
    public void expandIssueAndFetchIfNeeded(IssueIdentifier issueIdentifier) {
        if (!issueDataManager.isIssueLoaded(issueIdentifier)) {
            fetchIssue(issueIdentifier);
        }
        addSelectedIssue(issueIdentifier);
    }

    private void addSelectedIssue(IssueIdentifier issueIdentifier) {
        // Copies the current value into a new set so the subject's existing list is never mutated
        // and duplicates are ignored; the cast is needed because the subject is raw.
        HashSet<IssueIdentifier> identifierHashSet = new HashSet<>((Collection<IssueIdentifier>) selectedIssueSubject.getValue());
        identifierHashSet.add(issueIdentifier);
        selectedIssueSubject.onNext(new ArrayList<>(identifierHashSet));
    }

    public void collapseIssue(IssueIdentifier issueIdentifier) {
        removeSelectedIssue(issueIdentifier);
    }

    private void removeSelectedIssue(IssueIdentifier issueIdentifier) {
        HashSet<IssueIdentifier> identifierHashSet = new HashSet<>((Collection<IssueIdentifier>) selectedIssueSubject.getValue());
        identifierHashSet.remove(issueIdentifier);
        selectedIssueSubject.onNext(new ArrayList<>(identifierHashSet));
    }

    /**
     * Each call starts its own load subscription, which AutoDispose ends with the view model's
     * scope.
     */
    public void fetchIssue(IssueIdentifier issueIdentifier) {
        {
            Observable<DataResult<Issue>> stream = issueManager.loadIssue(issueIdentifier);
            AutoDispose.<DataResult<Issue>>autoDisposable(this).apply(stream).subscribe(r -> updateIssueData(issueIdentifier, r));
        }
    }

    /**
     * On success, the issue's items are rebuilt with the same selected issue, spread and title
     * settings and stored under the loaded issue's identifier. On failure, the message is chosen
     * in order: the server's own HTTP error message, then a connectivity-dependent message, then a
     * generic one.
     */
    private void updateIssueData(IssueIdentifier issueIdentifier, DataResult<Issue> issueDataResult) {
        if (issueDataResult.data != null) {
            List<OverviewItem> overviewItems = ItemFactory.createDisplayObjectsForIssue(issueDataResult.data, selectedIssueIdentifier, selectedSpreadPos, showTitle);
            IssueData issueData = new IssueData(issueDataResult.data.getIdentifier(), overviewItems, true);
            issueDataManager.updateIssueData(issueData);
        } else {
            if (issueDataResult.error instanceof HttpError.PrenlyHttpError) {
                HttpError.PrenlyHttpError httpError = (HttpError.PrenlyHttpError) issueDataResult.error;
                errorMessageSubject.onNext(new ErrorMessageEffect(httpError.getLocalizedMessage()));
            } else if ((issueDataResult.error instanceof HttpError.ServerUnreachableError
                && issueDataResult.error.getCause() instanceof SocketTimeoutException)
                    || issueDataResult.error.getCause() instanceof UnknownHostException) {
                String message;
                // A device that is online gets the server-unavailable text; an offline device gets
                // the retry instructions.
                if (ConnectivityUtils.isConnectedToInternet()) {
                    message = SyneniaReaderApplication.getContext().getString(R.string.connection_error_server_unavailable_instructions);
                } else {
                    message = SyneniaReaderApplication.getContext().getString(R.string.connection_error_instructions_retry);
                }
                errorMessageSubject.onNext(new ErrorMessageEffect(message));
            } else {
                String message = SyneniaReaderApplication.getContext().getString(R.string.an_error_occurred);
                errorMessageSubject.onNext(new ErrorMessageEffect(message));
            }
            // Collapses the issue so it is not left expanded without any loaded spreads.
            removeSelectedIssue(issueIdentifier);
        }
    }

    /**
     * Flattens the per-issue item lists in the order the manager emits them, giving the adapter
     * one continuous list.
     */
    private List<OverviewItem> generateDisplayItems(List<IssueData> issueDatas) {
        List<OverviewItem> items = new ArrayList<>();
        for (IssueData issueData : issueDatas) {
            items.addAll(issueData.getOverviewItems());
        }
        return items;
    }

    /**
     * Replaces the data with the context issue and its inserts and puts the context issue first; a
     * failed load leaves the initial data unchanged.
     */
    private void updateIssueContextData(DataResult<Issue> contextDataResult) {
        Issue issue = contextDataResult.data;
        if (issue != null) {
            List<OverviewItem> contextOverviewItems = ItemFactory.createDisplayObjectsForIssue(issue, selectedIssueIdentifier, selectedSpreadPos, showTitle);
            ArrayList<IssueData> issueDatas = new ArrayList<>();
            issueDatas.add(new IssueData(issue.getIdentifier(), contextOverviewItems, true));
            issueDatas.addAll(createAttachmentData(issue.getInsertIssues()));
            issueDataManager.updateIssueData(issueDatas);
            //issueData order
            List<IssueIdentifier> issueOrder = new ArrayList<>();
            issueOrder.add(issue.getIdentifier());
            issueOrder.addAll(ArrayUtils.convert(issue.getInsertIssues(), it -> it.getIssueIdentifier()));
            issueDataManager.updateOrder(issueOrder);
        }
    }

    public void updateBookmarkHovered(Bookmark bookmarkIndex) {
        hoveredBookmarkSubject.onNext(bookmarkIndex);

    }

    public void nextBookmarkClicked() {
        navigateToBookmark(1);
    }

    public void previousBookmarkClicked() {
        navigateToBookmark(-1);
    }

    public void pageClicked(IssueIdentifier issueIdentifier, int spreadId, int pageId) {
        openIssue(issueIdentifier, spreadId, pageId);
    }

    /**
     * Reads the filtered list as it currently stands; replay(1) lets firstElement get the latest
     * list without waiting for a new emission.
     */
    private void navigateToBookmark(int direction) {
        Maybe<List<OverviewItem>> op = filteredItemStream.firstElement();
        AutoDispose.<List<OverviewItem>>autoDisposable(this).apply(op).subscribe(
                (List<OverviewItem> overviewItems) -> navigateToBookmarkIndex(direction, overviewItems));
    }

    /**
     * The target index is clamped to the bookmark list: with bookmarks [b0, b1, b2] and b2
     * hovered, next gives 3, clamped to 2, so it stays on b2; previous from b0 gives -1, clamped
     * to 0. With no hovered value, indexOf returns -1, so next lands on b0.
     */
    private void navigateToBookmarkIndex(int direction, List<OverviewItem> overviewItems) {
        List<Bookmark> sortedBookmarks = issueDataManager.getBookmarks();
        int nextBookmark = sortedBookmarks.indexOf(hoveredBookmarkSubject.getValue()) + direction;
        nextBookmark = Math.min(nextBookmark, sortedBookmarks.size() - 1);
        nextBookmark = Math.max(0, nextBookmark);
        Bookmark bookmark = sortedBookmarks.get(nextBookmark);
        // The hovered bookmark is updated even if its item is not in the filtered list, for
        // example when its issue is collapsed; in that case no scroll position is emitted.
        hoveredBookmarkSubject.onNext(bookmark);
        for (int i = 0; i < overviewItems.size(); i++) {
            OverviewItem item = overviewItems.get(i);
            if (item.getBookmark().equals(bookmark)) {
                goToBookmarkEventSubject.onNext(i);
                return;
            }
        }
    }

    /**
     * The flag is set before anything else so a second click during the open returns at once.
     */
    private void openIssue(IssueIdentifier issueIdentifier, int spreadId, int pageId) {
        if (isOpeningIssue) {
            return;
        }
        isOpeningIssue = true;
        issueDataManager.setLoadingIndicator(issueIdentifier, spreadId, true);

        // The issue already open in the reader needs no download, so its page is opened directly.
        if (issueIdentifier.equals(selectedIssueIdentifier)) {
            openReplicaPageSubject.onNext(new OpenPageEffect(issueIdentifier, spreadId, pageId));
        } else {
            // Any other issue is downloaded first; the page is opened only from onDownloaded, and
            // onFail reports an error instead.
            IssueDownloadService.forIssue(issueIdentifier)
                    .with(new IssueDownloadService.DownloadCallback() {
                        @Override
                        public void onDownloadStarted() {
                        }

                        @Override
                        public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
                            // The issue is recorded as read in the cache before the open effect is
                            // emitted.
                            IssueInfoCache.getWriter(issueIdentifier).setRead(true).commit();
                            openReplicaPageSubject.onNext(new OpenPageEffect(issueIdentifier, spreadId, pageId));
                            isOpeningIssue = false;
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            errorMessageSubject.onNext(new ErrorMessageEffect(
                                    SyneniaReaderApplication.getContext().getString(R.string.snackbar_open_issue_failed)));
                            isOpeningIssue = false;
                        }

                        @Override
                        public void onDownloadProgress(long l, long l1) {
                        }
                        
                        @Override
                        public void onAccessDenied() {

                        }
                        
                        @Override
                        public void hideProgressBar() {
                            // The loading indicator set in openIssue is cleared only here;
                            // onDownloaded and onFail leave it as it is.
                            issueDataManager.setLoadingIndicator(issueIdentifier, spreadId, false);
                            isOpeningIssue = false;
                        }
                    }).fetch();
        }
    }
}
