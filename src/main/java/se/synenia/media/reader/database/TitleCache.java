/*
 * Keeps one process-wide cache of titles keyed by id and of title groups, filled from stored JSON
 * by initialize() and refreshed by update(). update() runs a background TitleCacheFetchJob, which
 * stores the titles through setTitles and then asks fetchGroups for the groups. The groups come
 * back through a TitleFunctionBinder wrapping this cache, which stores them, posts a
 * TitleGroupsUpdatedEvent and only then calls the caller's completion. Listeners added with
 * addListener are told about every batch passed to setTitles. Groups are resolved against the
 * titles already in the map, so titles must be loaded first.
 */
package se.synenia.media.reader.database;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleGroup;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.job.FetchTitleGroupsJob;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.utils.TitleGroupUtil;
import se.synenia.media.reader.utils.TwoArgFunction;

import timber.log.Timber;

/**
 * This class will act as a single cache source for all Title related data.. Ie. what titles should be able to be
 * read and it's data (title id, title name ...).
 */
public class TitleCache {

    private static final String TAG = "TitleCache";

    private static TitleCache instance;

    /**
     * The synchronized wrapper makes single get and put calls atomic. This class only adds or
     * replaces entries by id and never removes them, so titles from earlier batches stay in the
     * cache.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Title> titles = Collections.synchronizedMap(new HashMap<>());
    /**
     * Replaced as a whole by initialize and applyTitleGroups rather than changed in place;
     * getGroups may hand this same list to callers.
     */
    private List<TitleGroup> titleGroups = new ArrayList<>();

    /**
     * A plain list that setTitles walks to notify listeners of each new batch.
     */
    private List<TitlesChangeListener> titlesChangeListeners = new ArrayList<>();

    /**
     * The outer binder wraps this cache, so the fetched groups are stored and the event is posted
     * before done receives the titles and groups.
     */
    public static void update(boolean loadFromCache, TwoArgFunction<List<Title>, List<TitleGroup>> done) {

        getInstance().fetchTitlesAndGroups(loadFromCache, new TitleFunctionBinder(getInstance(), done));
    }

    public interface TitlesChangeListener {
        void onTitlesChanged(List<Title> titles);
    }

    public static void addListener(TitlesChangeListener listener) {
        getInstance().titlesChangeListeners.add(listener);
    }

    public static void removeListener(TitlesChangeListener listener) {
        getInstance().titlesChangeListeners.remove(listener);
    }

    private TitleCache() {
        // use initialize() to restore titlecache from file.
    }

    private static TitleCache getInstance() {
        if (instance == null) {
            instance = new TitleCache();
        }
        return instance;
    }

    /**
     * The offline and online results both go straight to completion; on error the failure is
     * routed to handleOnError and completion is not called.
     */
    private void fetchTitleGroups(final List<Title> titles,
                                  final FetchTitleGroupsJob.Mode mode, final OneArgFunction<List<TitleGroup>> completion) {
        Dispatch.async.bg(new FetchTitleGroupsJob(titles, mode) {
            @Override
            public void onError(Throwable e) {
                reportError(TitleCache.this, e);
            }
            @Override
            public void onFetchedOffline(List<TitleGroup> titleGroups) {
                completion.apply(titleGroups);
            }
            @Override
            public void onFetchedOnline(List<TitleGroup> titleGroups) {
                completion.apply(titleGroups);
            }
        });
    }

    private void fetchTitlesAndGroups(final boolean loadFromCache, final TwoArgFunction<List<Title>, List<TitleGroup>> completion) {
        Dispatch.async.bg(new TitleCacheFetchJob(this, loadFromCache, false, completion));
    }

    /**
     * The titles and the groups are read in separate try blocks, so a corrupt title file is logged
     * without stopping the group load. Titles go through setTitles, so registered listeners are
     * notified here as well.
     */
    public static void initialize() {
        TitleCache titleCache = getInstance();

        try {
            // Load titles, as the titleGroups depend on them...
            String titleJson = StorageUtils.loadTitlesList();

            if (titleJson != null && !titleJson.isEmpty()) {
                setTitles(Title.readJsonList(titleJson));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString(), e);
        }

        try {
            // Load titleGroups
            String titleGroupsJson = StorageUtils.loadTitleGroupList();

            if (titleGroupsJson != null && !titleGroupsJson.isEmpty()) {
                // Groups are built against a snapshot of the titles loaded just above; if none
                // loaded, the snapshot is empty.
                titleCache.titleGroups = TitleGroupUtil.INSTANCE.readJsonList(titleGroupsJson, new ArrayList<>(titleCache.titles.values()));
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString(), e);
        }
    }

    public static void updateTitleGroups(TitleCache cache, TwoArgFunction completion, List titles, List titleGroups) {
        applyTitleGroups(cache, completion, titles, titleGroups);
    }

    /**
     * The groups are stored before the event is posted, so subscribers that call getGroups in
     * response already see the new list; the caller's completion runs last.
     */
    private static void applyTitleGroups(
            TitleCache cache, TwoArgFunction completion, List titles, List titleGroups) {
        cache.titleGroups = titleGroups;
        EventBus.getDefault().post(new TitleGroupsUpdatedEvent());
        completion.apply(titles, titleGroups);
    }

    public static void fetchGroups(TitleCache cache, List titles, FetchTitleGroupsJob.Mode mode,
                                   TitleFunctionBinder completion) {
        cache.fetchTitleGroups(titles, mode, completion);
    }

    public static void reportError(TitleCache cache, Throwable t) {
        cache.handleOnError(t);
    }

    /**
     * An access-denied error becomes an AccessDeniedEvent carrying its message. An IOException
     * only produces a debug log entry, and any other throwable is dropped without notice.
     */
    private void handleOnError(Throwable t) {
        if (t instanceof HttpError.AccessDeniedError) {
            HttpError.AccessDeniedError deniedError = (HttpError.AccessDeniedError) t;
            EventBus.getDefault().post(new AccessDeniedEvent(null, deniedError.getMessage(), null));
        } else if (t instanceof IOException) {
            t.toString();
            Timber.d("");
        }
    }

    /**
     * A null or empty filter, or one containing all, returns the cache's own list rather than a
     * copy. Any other filter yields a new list that keeps the cache order. For example, with a
     * filter holding one type X, only the groups whose type is X are kept.
     */
    public static List<TitleGroup> getGroups(List<TitleGroup.GroupType> groupTypes) {
        List<TitleGroup> filteredGroups;

        if (groupTypes == null || groupTypes.isEmpty() || groupTypes.contains(TitleGroup.GroupType.all)) {
            filteredGroups = getInstance().titleGroups;
        } else {
            filteredGroups = new ArrayList<>();
            for (TitleGroup group : getInstance().titleGroups) {
                if (groupTypes.contains(group.getGroupType())) {
                    filteredGroups.add(group);
                }
            }
        }

        return filteredGroups;
    }

    public static Title getTitle(int titleId) {
        return getInstance().titles.get(titleId);
    }

    public static List<Integer> getTitleIds() {
        return new ArrayList<>(getInstance().titles.keySet());
    }

    /**
     * Returns the live synchronized map, not a copy; iterating its views requires the caller to
     * synchronize on the map.
     */
    public static Map<Integer, Title> getTitles() {
        return getInstance().titles;
    }

    /**
     * Merges by id. If the list holds the same id twice, the later title wins. Each listener gets
     * its own copy of this batch, not the whole map; an empty list still notifies listeners with
     * an empty list. A listener that throws is logged, and the remaining listeners still run.
     */
    public static void setTitles(final List<Title> newTitles) {

        TitleCache instance = getInstance();

        for (Title title : newTitles) {
            instance.titles.put(title.getId(), title);
        }

        for (TitlesChangeListener listener : instance.titlesChangeListeners) {
            try {
                listener.onTitlesChanged(new ArrayList<>(newTitles));
            } catch (Exception e) {
                Log.e(TAG, "onTitlesChanged failed", e);
            }
        }
    }
}
