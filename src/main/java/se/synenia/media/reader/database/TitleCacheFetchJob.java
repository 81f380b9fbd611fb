/*
 * Handles the result of a title fetch started by TitleCache.update. For offline or online titles
 * it caches non-empty lists, posts a TitleListUpdatedEvent, then requests title groups in the
 * matching mode. The completion is wrapped in a TitleFunctionBinder whose variant marks the online
 * (0) or offline (1) route. Errors go to TitleCache.reportError.
 */
package se.synenia.media.reader.database;

import java.util.List;

import se.synenia.domain.model.Title;
import se.synenia.media.reader.job.FetchTitleGroupsJob;
import se.synenia.media.reader.job.FetchTitlesJob;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.TwoArgFunction;

class TitleCacheFetchJob extends FetchTitlesJob {
    final TitleCache cache;
    final TwoArgFunction completion;

    public TitleCacheFetchJob(TitleCache cache, Boolean loadFromCache, boolean b, TwoArgFunction completion) {
        super(loadFromCache, b);
        this.cache = cache;
        this.completion = completion;
    }

    @Override
    public void onError(Throwable e) {
        TitleCache.reportError(cache, e);
    }

    /**
     * Unlike the online path, the event is posted before caching and even for an empty list.
     * Groups are requested even when no titles arrived.
     */
    @Override
    public void onFetchedOffline(final List<Title> titles) {
        // We emit the title list as soon as possible...
        EventBus.getDefault().post(new TitleListUpdatedEvent(titles));
        if (!titles.isEmpty()) {
            TitleCache.setTitles(titles);
        }

        // ... and asynchronous we will then fetch title groups...
        TitleCache.fetchGroups(cache, titles, FetchTitleGroupsJob.Mode.offlineOnly, new TitleFunctionBinder(completion, titles, 1));
    }

    @Override
    public void onFetchedOnline(final List<Title> titles) {
        if (!titles.isEmpty()) {
            TitleCache.setTitles(titles);
            EventBus.getDefault().post(new TitleListUpdatedEvent(titles));
        }

        TitleCache.fetchGroups(cache, titles, FetchTitleGroupsJob.Mode.onlineOnly, new TitleFunctionBinder(completion, titles, 0));
    }

    /**
     * Both helpers forward unchanged; they exist so the binder's variant can choose a route.
     */
    public static void applyOfflineCompletion(TwoArgFunction completion, List titles, List titleGroups) {
        completion.apply(titles, titleGroups);
    }

    public static void applyOnlineCompletion(TwoArgFunction completion, List titles, List titleGroups) {
        completion.apply(titles, titleGroups);
    }
}
