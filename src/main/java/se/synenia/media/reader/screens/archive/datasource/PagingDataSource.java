/*
 * Loads a list in fixed-size pages and publishes the combined state as a stream of immutable
 * SearchResult snapshots. loadNext picks the first failed page, or else the next page number. It
 * inserts a loading placeholder, then calls the subclass's loadPage on the RxJava io scheduler.
 * The callback's result or error replaces that placeholder through addPage. addPage reads the
 * current snapshot from the BehaviorSubject, builds a new one with the page swapped in and sorted,
 * and emits it on pageStream.
 */
package se.synenia.media.reader.screens.archive.datasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.utils.ConnectivityUtils;

import io.reactivex.rxjava3.core.Observable;
import timber.log.Timber;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public abstract class PagingDataSource<T> {

    @SuppressWarnings("unused")
    private static final String TAG = "PagingDataSource";

    /**
     * triggerLoadNext turns onResult into a loaded page and onError into a failed page, so
     * loadPage should report each request through one of them.
     */
    public static interface LoadPageCallback<T> {
        void onResult(int totalEntries, List<T> data);
        void onError(Throwable throwable);
    }

    public static interface ItemConverter<E, T> {
        T map(E entity);
    }

    /**
     * Pages are zero-based: the first page loaded is getSize() of an empty result, which is 0. A
     * page is either a loading placeholder, a failed page carrying a NoInternetCause, or a loaded
     * page of items.
     */
    public static class Page<T> {
        public final int pageNr;
        private final List<T> items;
        public final boolean isLastPage;
        public final boolean isLoading;
        public final boolean failedLoading;
        private final NoInternetCause errorWhileLoading;

        public Page(int pageNr, List<T> items, boolean isLoading, boolean isLastPage, boolean failedLoading, NoInternetCause errorWhileLoading) {
            this.pageNr = pageNr;
            this.items = items;
            this.isLastPage = isLastPage;
            this.isLoading = isLoading;
            this.failedLoading = failedLoading;
            this.errorWhileLoading = errorWhileLoading;
        }

        public static <T> Page<T> createLoading(int pageToLoad) {
            return new Page<>(pageToLoad, new ArrayList<>(), true, false, false, null);
        }

        public static <T> Page<T> createFailedLoading(int pageToLoad, NoInternetCause reason) {
            return new Page<>(pageToLoad, new ArrayList<>(), false, false, true, reason);
        }

        public NoInternetCause getErrorWhileLoading() {
            return this.errorWhileLoading;
        }

        /**
         * errorWhileLoading is left out here and in hashCode, so two failed pages with different
         * causes compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Page<?> page = (Page<?>) o;
            return pageNr == page.pageNr && isLastPage == page.isLastPage && isLoading == page.isLoading && failedLoading == page.failedLoading && Objects.equals(items, page.items);
        }

        /**
         * Returns a copy, so callers cannot change the page's stored items through it.
         */
        public List<T> getItems() {
            return new ArrayList<>(items);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pageNr, isLastPage, isLoading, failedLoading, items);
        }

        /**
         * The mapped page keeps errorWhileLoading, so a mapped failed page still counts as an
         * error in SearchResult.
         */
        public <E> Page<E> map(ItemConverter<T, E> converter) {
            List<E> mapped = new ArrayList<>();

            for (T item : items) {
                mapped.add(converter.map(item));
            }

            return new Page<>(pageNr, mapped, isLoading, isLastPage, failedLoading, errorWhileLoading);
        }

        @Override
        public String toString() {
            return "Page{" +
                    "pageNr=" + pageNr +
                    ", isLastPage=" + isLastPage +
                    ", isLoading=" + isLoading +
                    ", failedLoading=" + failedLoading +
                    ", items=" + items +
                    '}';
        }
    }

    /**
     * Never changed after construction; addPage and mapItems return new instances, so each
     * emission on pageStream is a separate snapshot.
     */
    public static class SearchResult<T> {
        private List<Page<T>> pages;
        public final boolean isFinished;
        public final boolean isLoading;
        public final boolean isFailedLoadingLastPage;
        public final int totalEntries;
        public final NoInternetCause errorLoadingLastPage;
        public final long requestId;
        /**
         * Marks a count that is not known; loading and failed pages are added with it, so
         * totalEntries falls back to -1 until a page loads.
         */
        public static int TOTAL_ENTRIES_UNKNOWN = -1;

        public SearchResult(long requestId) {
            this(requestId, TOTAL_ENTRIES_UNKNOWN, new ArrayList<>());
        }

        public SearchResult(long requestId, List<Page<T>> pages) {
            this(requestId, TOTAL_ENTRIES_UNKNOWN, pages);
        }

        /**
         * The flags are derived by scanning every page. Any loading page makes the whole result
         * loading, and any page flagged last marks it finished. When several pages carry an error,
         * the one latest in list order supplies errorLoadingLastPage.
         */
        public SearchResult(long requestId, int totalEntries, List<Page<T>> _pages) {
            this.totalEntries = totalEntries;
            this.requestId = requestId;
            this.pages = new ArrayList<>(_pages);

            boolean isLoading = false;
            boolean isFinished = false;
            boolean isFailedLoadingLastPage = false;
            NoInternetCause errorLoadingLastPage = null;

            for (Page<T> p : _pages) {
                if (p.isLoading) isLoading = true;
                if (p.isLastPage) isFinished = true;
                if (p.getErrorWhileLoading() != null) {
                    isFailedLoadingLastPage = true;
                    errorLoadingLastPage = p.getErrorWhileLoading();
                }
            }

            this.isLoading = isLoading;
            this.isFinished = isFinished;
            this.isFailedLoadingLastPage = isFailedLoadingLastPage;
            this.errorLoadingLastPage = errorLoadingLastPage;
        }

        /**
         * Pages are replaced by pageNr. For example, with pages 0 and a failed 1, adding a loaded
         * page 1 removes the failed one, then sorting keeps the order 0, 1.
         */
        public SearchResult<T> addPage(int totalEntries, Page<T> page) {
            List<Page<T>> complete = new ArrayList<>(pages);

            Page<T> existing = null;
            for (Page<T> p : pages) {
                if (p.pageNr == page.pageNr) {
                    existing = p;
                    break;
                }
            }

            if (existing != null) {
                complete.remove(existing);
            }

            complete.add(page);

            Collections.sort(complete, (a, b) -> a.pageNr - b.pageNr);

            return new SearchResult<>(requestId, totalEntries, complete);
        }

        /**
         * requestId and errorLoadingLastPage are not compared, matching hashCode below.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SearchResult<?> that = (SearchResult<?>) o;
            return isFinished == that.isFinished && isLoading == that.isLoading && isFailedLoadingLastPage == that.isFailedLoadingLastPage && totalEntries == that.totalEntries && Objects.equals(pages, that.pages);
        }

        public List<T> getItems() {
            List<T> complete = new ArrayList<>();
            for (Page<T> p : pages) {
                complete.addAll(p.getItems());
            }
            return complete;
        }

        /**
         * Sums the page sizes instead of building the combined list, though each getItems call
         * still copies a page.
         */
        public int getItemsSize() {
            int size = 0;
            for (Page<T> p : pages) {
                size += p.getItems().size();
            }
            return size;
        }

        public int getSize() {
            return pages.size();
        }

        @Override
        public int hashCode() {
            return Objects.hash(pages, isFinished, isLoading, isFailedLoadingLastPage, totalEntries);
        }

        public boolean isTotalEntriesExists() {
            return totalEntries != TOTAL_ENTRIES_UNKNOWN;
        }

        /**
         * The mapped result keeps the requestId, totalEntries and page errors, see
         * Page.map.
         */
        public <E> SearchResult<E> mapItems(ItemConverter<T, E> converter) {
            List<Page<E>> mappedPages = new ArrayList<>();

            for (Page<T> page : pages) {
                mappedPages.add(page.map(converter));
            }

            return new SearchResult<>(requestId, totalEntries, mappedPages);
        }

        @Override
        public String toString() {
            return "SearchResult{" +
                    "pages=" + pages +
                    ", isFinished=" + isFinished +
                    ", isLoading=" + isLoading +
                    ", isFailedLoadingLastPage=" + isFailedLoadingLastPage +
                    ", totalEntries=" + totalEntries +
                    '}';
        }
    }

    public final int pageSize;
    /**
     * requestId() is called while this superclass is being initialised, before any subclass
     * constructor body runs, so implementations cannot depend on their own fields being set. The
     * subject always holds the latest snapshot, which getValue reads.
     */
    private final BehaviorSubject<SearchResult<T>> pageSubject = BehaviorSubject.createDefault(new SearchResult<>(requestId()));
    /**
     * hide() keeps subscribers from pushing values into the subject. Each new subscriber receives
     * the current snapshot first.
     */
    public Observable<SearchResult<T>> pageStream = pageSubject.hide();

    public PagingDataSource(int pageSize){
        this.pageSize = pageSize;
    }

    public void loadNext() {
        SearchResult<T> result = pageSubject.getValue();

        // A loading placeholder is present, so another request for the same data is not started.
        if (result.isLoading) return;

        int pageToLoad = getPageToLoad(result);
        // Converts the page number to an item offset, for example with pageSize 30 and pages 0 and
        // 1 loaded, pageToLoad is 2 and entry is 60.
        int entry = pageSize * pageToLoad;

        // The placeholder goes in before scheduling so the isLoading guard sees it on the next
        // call. For a retry it also replaces the failed page with the same number.
        addPage(SearchResult.TOTAL_ENTRIES_UNKNOWN, Page.createLoading(pageToLoad));
        // loadPage and its callbacks run on the io scheduler thread, so snapshots are emitted from
        // there.
        Schedulers.io().scheduleDirect(() -> triggerLoadNext(entry, pageToLoad));
    }

    /**
     * Retries the lowest-numbered failed page first, since pages are kept sorted. Otherwise it
     * returns the page count, which is the next number when pages 0 to n-1 exist.
     */
    private int getPageToLoad(SearchResult<T> result) {
        List<Page<T>> pages = result.pages;

        for (Page<T> page : pages) {
            if (page.failedLoading) {
                return page.pageNr;
            }
        }

        return result.getSize();
    }

    private void triggerLoadNext(int entry, int pageToLoad) {
        loadPage(entry, new LoadPageCallback<T>() {
            @Override
            public void onResult(int totalEntries, List<T> data) {
                // A short page marks the end. With pageSize 30, a reply of 12 items sets
                // isLastPage, while exactly 30 items does not.
                addPage(totalEntries, new Page<>(pageToLoad, data, false, data.size() != pageSize, false, null));
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.d("");
                // The cause depends on connectivity at the moment of failure: a connected device
                // points to the server, otherwise to the missing connection.
                NoInternetCause reason = ConnectivityUtils.isConnectedToInternet() ? NoInternetCause.UNREACHABLE_SERVER : NoInternetCause.NO_INTERNET;
                addPage(SearchResult.TOTAL_ENTRIES_UNKNOWN, Page.createFailedLoading(pageToLoad, reason));
            }
        });
    }


    /**
     * Replaces the current snapshot with one that includes the page, as a read of getValue
     * followed by onNext.
     */
    public void addPage(int totalEntries, Page<T> page) {
        SearchResult<T> page1 = pageSubject.getValue();

        SearchResult<T> updatedPage = page1.addPage(totalEntries, page);
        pageSubject.onNext(updatedPage);
    }

    /**
     * entry is the zero-based item offset of the page to fetch, and pageSize is the number of
     * items to request.
     */
    public abstract void loadPage(int entry, LoadPageCallback<T> callback);
    public abstract long requestId();
}
