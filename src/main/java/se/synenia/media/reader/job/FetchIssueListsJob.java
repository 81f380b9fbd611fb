/*
 * Refreshes cached issue lists for a set of title ids, either with one request per title or with
 * one collection request for all of them. Each result is written to IssueInfoCache, and each title
 * is recorded as fetched when the cache changed, unchanged when it did not, or in the error map
 * keyed by the titles whose request failed. When all requests are done, onDone, supplied by
 * subclasses, is posted to the main queue with the three collections.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;

import timber.log.Timber;

public abstract class FetchIssueListsJob implements Runnable {
    public static final int DEFAULT_LIMIT = 15;
    private static final String TAG = FetchIssueListsJob.class.getSimpleName();
    /**
     * Filled with a copy of the caller's titles; a null list leaves it empty, so run makes no
     * per-title requests.
     */
    private List<Integer> titles = new ArrayList<>();
    private List<Integer> fetched = new ArrayList<>();
    private List<Integer> unchanged = new ArrayList<>();
    /**
     * Keys are title-id lists: a one-element list for a failed per-title fetch, the whole title
     * list for a failed collection request.
     */
    private Map<List<Integer>, Throwable> errors = new HashMap<>();
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();
    private int limit;
    private List<String> issueIds;
    private boolean collection;
    private boolean reportOfflineException = false;

    public FetchIssueListsJob(List<Integer> titles, int limit, List<String> issueIds) {
        this(titles, limit, issueIds, false);
    }

    public FetchIssueListsJob(List<Integer> titles, int limit, List<String> issueIds, boolean collection) {
        this(titles, limit, issueIds, collection, false);
    }

    public FetchIssueListsJob(List<Integer> titles, int limit, List<String> issueIds, boolean collection, boolean reportOfflineException) {
        if (titles != null) {
            this.titles.addAll(titles);
        }
        // A limit of 0 means DEFAULT_LIMIT (15); every other value, negatives included, is used as
        // given.
        this.limit = DEFAULT_LIMIT;
        if (limit != 0) {
            this.limit = limit;
        }
        if (issueIds != null) {
            // issueIds stays null for a null list or for [null], and collection and
            // reportOfflineException are only set when the list is kept, so both stay false in
            // those cases.
            if (issueIds.size() != 1 || issueIds.get(0) != null) { // Ignore a list holding only a null id.
                this.issueIds = issueIds;
                this.collection = collection;
                this.reportOfflineException = reportOfflineException;
            }
        }
    }

    private boolean fetch(int titleId) {
        try {
            // issueIds may be null here and is passed on unchanged.
            DataResult<List<IssueInfo>> dataResult = issueManager.requestLatestIssues(titleId, limit, issueIds);
            // An unsuccessful result is put in errors under a one-element list, like an
            // exception.
            if (dataResult.indicatesSuccess()) {
                // update reports whether the cache changed, which decides between fetched and
                // unchanged.
                boolean updated = IssueInfoCache.update(titleId, dataResult.getData());
                if (updated) {
                    fetched.add(titleId);
                } else {
                    unchanged.add(titleId);
                }
                return true;
            } else {
                List<Integer> failedTitles = new ArrayList<>();
                failedTitles.add(titleId);
                errors.put(failedTitles, dataResult.getError());
            }
        } catch (Exception e) {
            Timber.d("");
            List<Integer> failedTitles = new ArrayList<>();
            failedTitles.add(titleId);
            errors.put(failedTitles, e);
        }
        return false;
    }

    private boolean fetchCollection(List<Integer> titles) {
        try {
            DataResult<IssueCollectionResult> result = PrenlyIssueManager.getInstance().requestIssueCollection(titles, limit, 0, null, null);
            if (result.indicatesSuccess()) {
                IssueCollectionResult collectionResult = result.getData();
                List<IssueInfo> issues = collectionResult.getIssues();
                // The collection result is split by title; a title with no matching issues updates
                // the cache with an empty list.
                for (Integer titleId : titles) {
                    List<IssueInfo> latestIssues = new ArrayList<>();
                    for (IssueInfo issue : issues) {
                        if (issue.getTitleId() == titleId) {
                            latestIssues.add(issue);
                        }
                    }
                    if (IssueInfoCache.update(titleId, latestIssues)) {
                        fetched.add(titleId);
                    } else {
                        unchanged.add(titleId);
                    }
                }
                return true;
            } else {
                // Only collection failures go through handleErrors, so only this mode can post the
                // no-internet event.
                handleErrors(titles, result.getError());
            }
        } catch (Exception e) {
            handleErrors(titles, e);
        }
        return false;
    }

    private void handleErrors(List<Integer> titles, Throwable error) {
        Timber.d("");
        errors.put(titles, error);
        // Posted only when the job was built with reportOfflineException and a non-null,
        // non-[null] issueIds list, and only for an unreachable server.
        if (reportOfflineException && error instanceof HttpError.ServerUnreachableError) {
            EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause());
        }
    }

    private void reportDone() {
        onDone(fetched, unchanged, errors);
    }

    public abstract void onDone(List<Integer> fetched, List<Integer> unchanged, Map<List<Integer>, Throwable> errors);

    @Override
    public void run() {
        // Collection mode needs collection true and an empty issueIds list; collection is only
        // true when issueIds is non-null, so the short-circuit avoids a null list. Any other case
        // fetches title by title.
        if (collection && issueIds.isEmpty()) {
            fetchCollection(titles);
        } else {
            for (Integer titleId : titles) {
                fetch(titleId);
            }
        }
        // onDone runs later on the main queue and receives the job's own lists and map, not
        // copies.
        Dispatch.async.main(this::reportDone);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
