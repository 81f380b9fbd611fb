/*
 * Keeps the current issue data and the issue order in two BehaviorSubjects and publishes their
 * combination. itemStream emits the data sorted by the order whenever either subject emits, and
 * bookmarkStream maps each sorted list to its distinct bookmarks. Each mutator reads a copy of the
 * current data, builds a new list and pushes it with onNext, so subscribers always receive whole
 * snapshots. Both subjects start with empty lists, so a subscriber gets a first combined emission
 * right away.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter.items;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.utils.ArrayUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class IssueDataManager {
    /**
     * These subjects use raw types, so their values are cast to the expected list types when read.
     */
    private BehaviorSubject issueOrderSubject = BehaviorSubject.createDefault(new ArrayList<>());
    private BehaviorSubject itemSubject = BehaviorSubject.createDefault(new ArrayList<>());

    public Observable<List<IssueData>> itemStream;
    public Observable<List<Bookmark>> bookmarkStream;

    public IssueDataManager() {
        Observable issueDataStream = itemSubject.hide();
        Observable orderStream = issueOrderSubject.hide();

        // combineLatest calls sortData again whenever either the data or the order emits.
        itemStream = Observable.combineLatest(issueDataStream, orderStream, this::sortData);
        bookmarkStream = itemStream.map(this::bookmarksFromItems);
    }

    /**
     * The bookmarks are computed synchronously from the current subject values, without
     * subscribing to bookmarkStream.
     */
    public List<Bookmark> getBookmarks() {
        final List<IssueData> currentItems = getData();
        final List<IssueIdentifier> order = (List<IssueIdentifier>) issueOrderSubject.getValue();

        return bookmarksFromItems(sortData(currentItems, order));
    }

    /**
     * This replaces all data outright, with none of the loaded-state protection that
     * updateIssueData applies.
     */
    public void setData(List<IssueData> issueData) {
        final List<IssueData> currentItems = new ArrayList<>(issueData);
        itemSubject.onNext(currentItems);
    }

    /**
     * The updates are folded one by one through updateDataIfNew, and only one snapshot is emitted
     * for the whole batch.
     */
    public void updateIssueData(List<IssueData> issueDataList) {
        List<IssueData> currentItems = getData();

        for(IssueData issue: issueDataList) {
            currentItems = updateDataIfNew(currentItems, issue);
        }

        itemSubject.onNext(currentItems);
    }

    public void updateIssueData(IssueData issueData) {
        final List<IssueData> currentItems = getData();
        final List<IssueData> nextData = updateDataIfNew(currentItems, issueData);
        itemSubject.onNext(nextData);
    }

    /**
     * Changing the order re-sorts the emitted data without touching the stored issue data.
     */
    public void updateOrder(List<IssueIdentifier> issueOrder) {
        final List<IssueIdentifier> nextOrder = new ArrayList<>(issueOrder);
        issueOrderSubject.onNext(nextOrder);
    }

    /**
     * It returns false both for an unknown identifier and for a known issue that is not loaded.
     */
    public boolean isIssueLoaded(IssueIdentifier identifier) {
        final List<IssueData> currentItems = getData();
        for (IssueData item: currentItems) {
            if (item.issueIdentifier.equals(identifier)) {
                return item.isLoaded();
            }
        }

        return false;
    }

    /**
     * spreadId 0 matches any first page of the issue but no SpreadItem, because spread items need
     * an exact id. For example, setLoadingIndicator(id, 0, true) marks the issue's first page as
     * loading and leaves its spreads unchanged. Other issues pass through as the same objects.
     */
    public void setLoadingIndicator(IssueIdentifier identifier, int spreadId, boolean loading) {
        List<IssueData> currentItems = getData();

        List<IssueData> updatedItems = ArrayUtils.convert(currentItems, item -> {
            if (!item.issueIdentifier.equals(identifier)) return item;

            List<OverviewItem> spreads = item.getOverviewItems();

            spreads = ArrayUtils.convert(spreads, spread -> {
                if (spread instanceof FirstPageItem) {
                    FirstPageItem firstPage = (FirstPageItem) spread;

                    if (spreadId == firstPage.getSpreadId() || spreadId == 0) {
                        return firstPage.setLoading(loading);
                    }
                } else if (spread instanceof SpreadItem) {
                    SpreadItem spreadItem = (SpreadItem) spread;

                    if (spreadId == spreadItem.getSpreadId()) {
                        return spreadItem.setLoading(loading);
                    }
                }

                return spread;
            });

            return item.setSpreads(spreads);
        });

        itemSubject.onNext(updatedItems);
    }

    /**
     * Only the data is cleared; the stored order is kept and still applies to later data.
     */
    public void clear() {
        itemSubject.onNext(new ArrayList<>());
    }

    private List<IssueData> getData() {
        return new ArrayList<>((Collection<IssueData>) itemSubject.getValue());
    }

    /**
     * Items are sorted by their position in the order list, and identifiers missing from it get
     * indexOf -1 and sort first. For example, with order [B, A] and items [A, B, C], the result is
     * C, B, A. Collections.sort is stable, so unlisted issues keep their relative order.
     */
    private List<IssueData> sortData(List<IssueData> items, List<IssueIdentifier> order) {
        ArrayList<IssueData> sorted = new ArrayList<>(items);
        Collections.sort(sorted,
                (first, second) -> order.indexOf(first.issueIdentifier) - order.indexOf(second.issueIdentifier));
        return new ArrayList<>(sorted);
    }

    /**
     * A new issue is appended to the given list in place, which is safe only because callers pass
     * a copy from getData. A known issue produces a new list in which pickIssueData decides each
     * entry.
     */
    private List<IssueData> updateDataIfNew(List<IssueData> currentItems, IssueData issueData) {
        // Membership is checked against currentItems, so an issue added earlier in the same
        // batch is found.
        if (containsIssue(currentItems, issueData.issueIdentifier)) {
            return ArrayUtils.convert(currentItems, existing -> pickIssueData(issueData, existing));
        } else {
            currentItems.add(issueData);
        }

        return currentItems;
    }

    /**
     * Issues are matched by equals on their identifier, with a linear scan.
     */
    private boolean containsIssue(List<IssueData> currentItems, IssueIdentifier identifier) {
        for (IssueData item: currentItems) {
            if (item.issueIdentifier.equals(identifier)) return true;
        }

        return false;
    }

    /**
     * Duplicates are detected through Bookmark.equals, keeping the first occurrence in sorted
     * order. For example, all spreads of one issue named after the same title yield one bookmark.
     */
    private List<Bookmark> bookmarksFromItems(List<IssueData> sortedItems) {
        final ArrayList<Bookmark> bookmarks = new ArrayList<>();
        for(IssueData issueData: sortedItems) {
            final List<OverviewItem> items = issueData.getOverviewItems();
            for(OverviewItem item: items) {
                final Bookmark bookmark = item.getBookmark();
                if (bookmarks.contains(bookmark)) continue;
                bookmarks.add(bookmark);
            }
        }

        return bookmarks;
    }

    // Only an entry of the same issue that is not loaded yet is replaced by the update.
    private static IssueData pickIssueData(IssueData update, IssueData current) {
        // A loaded entry is never overwritten; for example, an update for an issue whose current
        // data is loaded leaves that data as it is.
        return (current.isLoaded() || !current.issueIdentifier.equals(update.issueIdentifier))
                ? current
                : update;
    }
}
