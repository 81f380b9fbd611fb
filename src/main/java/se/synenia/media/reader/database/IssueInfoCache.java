/*
 * Keeps each title's issues in memory, loaded from IssuesDataSource, with one instance per title
 * held in a static SparseArray behind a read/write lock. getCache creates and loads an instance on
 * first use, so most static calls can reach the database. Reads and writes of one title's list
 * synchronize on that title's instance. Updates write through to the database, and single-issue
 * updates also post a sticky IssueUpdatedEvent when a subscriber exists.
 */
package se.synenia.media.reader.database;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.joda.time.LocalDate;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IssueInfoUtil;

/**
 * This class holds a list of IssueInfo for a given title id, loaded from the database.
 *
 * Keeps a SparseArray for all titleIds in a table, one entry per unique title id.
 */
public class IssueInfoCache {
    private static final String TAG = IssueInfoCache.class.getSimpleName();

    private static final SparseArray<IssueInfoCache> cacheTable = new SparseArray<>();
    /**
     * The lock guards only lookups in and inserts into cacheTable; each issueList is guarded by
     * its own instance's monitor.
     */
    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    private Integer titleId;
    private List<IssueInfo> issueList = new ArrayList<>();

    private IssueInfoCache(Integer titleId) {
        this.titleId = titleId;
    }

    public interface IssueCallback {
        void onIssue(IssueInfo issue);
    }


    /**
     * The callback runs while the instance lock is held, so it must not wait on another thread
     * that needs this cache.
     */
    private synchronized void forEachIssue(IssueCallback callback) {
        for(IssueInfo issue: issueList) {
            callback.onIssue(issue);
        }
    }

    /**
     * Objects.equals lets a null issue id match an issue whose id is also null. The first match in
     * list order is returned.
     */
    private synchronized IssueInfo getByIssueId(String issueId) {
        for (IssueInfo issue: issueList) {
            if (Objects.equals(issueId, issue.getIdentifier().getIssueId()))
                return issue;
        }
        return null;
    }

    /**
     * Returns the first issue with exactly this date, or null if none matches.
     */
    private synchronized IssueInfo getByPublicationDate(LocalDate publicationDate) {
        for (IssueInfo issue: issueList) {
            if (publicationDate.equals(issue.getPublicationDate()))
                return issue;
        }
        return null;
    }

    /**
     * Returns a new IssueInfo built from the cached entry rather than the entry itself. Returns
     * null when the identifier is null or the issue id is unknown.
     */
    public static IssueInfo get(IssueIdentifier identifier) {
        if(identifier == null)
            return null;

        final IssueInfoCache infoCache = getCache(identifier.getTitleId());
        if(infoCache == null)
            return null;

        final IssueInfo originalInfo = infoCache.getByIssueId(identifier.getIssueId());
        if (originalInfo == null)
            return null;
        return new IssueInfo(originalInfo);
    }

    //Get the nth issue in cache
    private synchronized IssueInfo get(int nth) {
        if (nth < 0 || nth >= issueList.size()) {
            return null;
        }
        return issueList.get(nth);
    }

    //Get the nth issue on a title
    public static IssueInfo get(int titleId, int nth) {
        // getCache always returns an instance, so no null check is needed here.
        IssueInfoCache infoCache = getCache(titleId);
        return new IssueInfo(infoCache.get(nth));
    }

    public synchronized boolean isEmpty() {
        return issueList.isEmpty();
    }

    public static boolean isEmpty(int titleId) {
        final IssueInfoCache infoCache  = getCache(titleId);
        return infoCache.isEmpty();
    }

    /**
     * Appends each title's issues in the order of titleIds, without sorting or removing
     * duplicates.
     */
    public static void getIssues(List<Integer> titleIds, List<IssueInfo> retrieved) {
        for(int titleId : titleIds) {
            final IssueInfoCache infoCache  = getCache(titleId);
            infoCache.getIssues(retrieved);
        }
    }

    /**
     * Adds at most one issue per title: the first one with that date.
     */
    public static void getIssuesByPublicationDate(List<Integer> titleIds, LocalDate date,
                                                  List<IssueInfo> retrieved) {
        for(int titleId : titleIds) {
            final IssueInfoCache infoCache  = getCache(titleId);
            if(infoCache == null)
                continue;
            IssueInfo issue = infoCache.getByPublicationDate(date);
            if(issue == null)
                continue;
            retrieved.add(issue);
        }
    }

    //Gathers all publication dates for a set of titles, sorted.
    public static LocalDate[] getSortedPublicationDateList(List<Integer> titleIds) {
        // The set keeps each date once even when titles share it. For example, title 1 with 1 and
        // 8 January and title 2 with 8 January give [1 Jan, 8 Jan] after the ascending sort.
        HashSet<LocalDate> set = new HashSet<>();
        for(int titleId : titleIds) {
            final IssueInfoCache infoCache  = getCache(titleId);
            // Reloads from the database even when the cache was already filled.
            infoCache.load();
            if(infoCache.isEmpty()) {
                Log.w(TAG, "IssueInfoCache(title = $titleId): Empty issue list!");
            }
            infoCache.forEachIssue(issue -> addPublicationDate(set, issue));
        }

        LocalDate[] list = set.toArray(new LocalDate[0]);
        Arrays.sort(list);
        return list;
    }

    /**
     * The list itself is new, but addAll fills it with the cached IssueInfo objects.
     */
    private List<IssueInfo> issueListCopy() {
        List<IssueInfo> retval = new ArrayList<>();
        getIssues(retval);
        return retval;
    }

    public static List<IssueInfo> getIssueListCopy(Integer titleId) {
        IssueInfoCache infoCache  = getCache(titleId);
        if (infoCache == null) {
            return new ArrayList<>();
        }
        return infoCache.issueListCopy();
    }

    public static IssueInfoWriter getWriterOrNull(IssueIdentifier identifier) {
        IssueInfo issueInfo = IssueInfoCache.get(identifier);
        if (issueInfo == null) {
            return null;
        }
        return IssueInfoUtil.INSTANCE.getWriter(issueInfo);
    }

    /**
     * Unlike getWriterOrNull, this never returns null; an unknown issue gets a writer built from
     * null.
     */
    public static IssueInfoWriter getWriter(IssueIdentifier identifier) {
        IssueInfo issueInfo = IssueInfoCache.get(identifier);
        if (issueInfo == null) {
            return new IssueInfoWriter(null);
        }
        return IssueInfoUtil.INSTANCE.getWriter(issueInfo);
    }

    public static List<IssueInfo> getTitleIssues(List<Integer> titleIds) {
        List<IssueInfo> retrieved = new ArrayList<>();
        for(int titleId : titleIds) {
            final IssueInfoCache infoCache  = getCache(titleId);
            infoCache.getIssues(retrieved);
        }
        return retrieved;
    }

    /**
     * Filters the in-memory caches, whereas the no-argument overload queries the database
     * directly.
     */
    public static List<IssueInfo> getDownloadedIssues(List<Integer> titleIds) {
        List<IssueInfo> downloaded = new ArrayList<>();
        List<IssueInfo> retrieved = getTitleIssues(titleIds);
        for (IssueInfo issueInfo: retrieved) {
            if (issueInfo.isAvailableOffline()) {
                downloaded.add(issueInfo);
            }
        }
        return downloaded;
    }


    /**
     * Looks up the title under the read lock. On a miss it creates and loads an instance outside
     * any lock, then registers it under the write lock. It never returns null.
     */
    public static IssueInfoCache getCache(int titleId) {
        IssueInfoCache cache;
        try {
            rwLock.readLock().lock();

            cache = cacheTable.get(titleId);
        } finally {
            rwLock.readLock().unlock();
        }
        if(cache == null) {
            cache = new IssueInfoCache(titleId);
            cache.load();
            try {
                rwLock.writeLock().lock();
                cacheTable.put(titleId, cache);
            } finally {
                rwLock.writeLock().unlock();
            }
        }

        return cache;
    }

    private synchronized void getIssues(List<IssueInfo> collector) {
        if(collector == null)
            return;
        collector.addAll(issueList);
    }

    /**
     * Replaces the whole list with what the database holds for this title, so objects taken from
     * the old list are no longer part of the cache.
     */
    public synchronized IssueInfoCache load() {
        issueList = IssuesDataSource.getAllIssues(titleId);
        return this;
    }

    public static IssueInfoCache load(int titleId) {
        return getCache(titleId).load();
    }

    /** Update all issues for a given titleId with a new list of issues
     *
     * @param titleId Title identifier
     * @param newList List of issues
     * @return boolean if list was changed or not
     */
    public static boolean update(int titleId, List<IssueInfo> newList) {
        // Returns whatever doUpdate reports, which is IssuesDataSource's verdict on whether the
        // stored list changed.
        return getCache(titleId).doUpdate(newList);
    }

    public static void update(IssueInfo issueInfo) {
        update(issueInfo, IssueUpdatedEvent.Action.UPDATED, true);
    }

    /** Push one single issue to cache
     *
     * @param issueInfo The issue
     * @param action The action previously done on the issue, i.e what has happened to it
     * @param someStates Passed on with the posted IssueUpdatedEvent
     */
    public static void update(IssueInfo issueInfo, IssueUpdatedEvent.Action action, boolean someStates) {
        if (issueInfo == null) {
            return;
        }
        final IssueInfoCache infoCache = getCache(issueInfo.getIdentifier().getTitleId());
        infoCache.doUpdate(issueInfo);
        // The sticky event is posted only when something subscribes to IssueUpdatedEvent;
        // otherwise no event is kept.
        if (EventBus.getDefault().hasSubscriberForEvent(IssueUpdatedEvent.class)) {
            EventBus.getDefault().postSticky(new IssueUpdatedEvent(issueInfo.getIdentifier(),
                    action, someStates));
        }
    }

    /** Update one single issue in cache and database
     *
     * An issue that is neither changed nor the cached instance itself is not written.
     *
     * @param issueInfo The issue
     */
    private synchronized void doUpdate(IssueInfo issueInfo) {
        if (issueInfo == null) {
            return;
        }

        IssueIdentifier identifier = issueInfo.getIdentifier();

        IssueInfo cacheIssueInfo = getByIssueId(identifier.getIssueId());

        IssueInfo issueInDatabase = IssuesDataSource.getIssue(identifier);

        // One side lacks the issue. An issue new to the cache is added as the passed object
        // itself; otherwise its fields are copied into the cached one. The database row is then
        // created or updated to match.
        if (cacheIssueInfo == null || issueInDatabase == null) {
            if (cacheIssueInfo == null) {
                issueList.add(issueInfo);
            } else {
                cacheIssueInfo.set(issueInfo);
            }
            if (issueInDatabase == null) {
                IssuesDataSource.createIssue(issueInfo);
            } else {
                IssuesDataSource.updateIssue(issueInfo);
            }
        } else {
            // Both sides have it. Changed data is copied into the cached object and saved. When
            // issueInfo is the cached object itself, it is saved even if differs reports no
            // change.
            if (cacheIssueInfo.differs(issueInfo)) {
                cacheIssueInfo.set(issueInfo);
            } else if (cacheIssueInfo != issueInfo) {
                return;
            }
            IssuesDataSource.updateIssue(cacheIssueInfo);
        }
    }

    /**
     * Not synchronized, and uses titleId nowhere. Reloads go to the caches of the titles found in
     * newList, which may differ from this instance's title. For example, a list with issues of
     * titles 4 and 9 reloads both, and an empty list reloads none.
     */
    private boolean doUpdate(List<IssueInfo> newList) {
        final boolean isChanged = IssuesDataSource.updateIssues(titleId, newList);
        if (isChanged) {
            final Set<Integer> identifiers = new HashSet<>(ArrayUtils.convert(newList,
                    issueInfo -> issueInfo.getIdentifier().getTitleId()));
            syncCacheWithDatabase(identifiers);
        }
        return isChanged;
    }

    //Reload the caches of the given titles from the database
    private void syncCacheWithDatabase(Set<Integer> identifiers) {
        // A title not cached yet is created and loaded through getCache, so every id in the set
        // ends up with freshly loaded data.
        for (Integer identifier : identifiers) {
            IssueInfoCache cache = cacheTable.get(identifier);
            if(cache != null)
                cache.load();
            else
                cache = getCache(identifier);
        }
    }


    public static List<IssueInfo> getDownloadedIssues() {
        return IssuesDataSource.getAllDownloadedIssues();
    }

    public static void addPublicationDate(Set<LocalDate> set, IssueInfo issue) {
        set.add(issue.getPublicationDate());
    }

    /**
     * Like most static calls, this may create and load the title's cache first.
     */
    public static int size(int titleId) {
        return getCache(titleId).size();
    }

    public synchronized int size() {
        return issueList.size();
    }

}
