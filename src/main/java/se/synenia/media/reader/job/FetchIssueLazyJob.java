/*
 * Fetches one issue on demand: it checks access first, then runs a FetchIssueJob that does not
 * bypass the cache and waits for its result. After that it marks the issue fetched, stamps the
 * downloaded date and passes the issue to the callback. Failures from the inner job or the access
 * check go to the callback's onFail; reportFetchFailure also stops this task and posts
 * IssueFetchFailedEvent, which marks it unsuccessful.
 */
package se.synenia.media.reader.job;

import org.joda.time.DateTime;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.net.NoInternetConnectionEvent;
import se.synenia.media.reader.thread.EventBus;

import timber.log.Timber;

public class FetchIssueLazyJob extends FetchIssueBase {

    private final Callback callback;
    private final boolean backgroundCall;

    public FetchIssueLazyJob(IssueIdentifier identifier, Callback callback) {
        // The method reference is bound to the callback here, so a null callback fails at
        // construction.
        super(identifier, callback::restart);
        this.backgroundCall = false;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (handleAccessDenied()) {
                return;
            }
            Issue issue = fetchIssue();
            getProgressRecord().setIssueFetched(getIssueIdentifier());
            IssueInfoCache.getWriter(getIssueIdentifier())
                .setDownloadedDate(DateTime.now())
                .commit();
            callback.onIssueReady(issue);
        } catch (Exception e) {
            Timber.d("");
        } finally {
            // Success reflects only whether stop was called, and reportFetchFailure calls stop.
            setSuccess(!isStopped());
        }
    }

    private Issue fetchIssue() {
        // A one-element array lets the lambda hand back the issue; it is read right after run
        // returns, so it holds a value only if the success strategy ran by then.
        final Issue[] fetchedIssue = new Issue[1];
        FetchIssueJob fetchIssueJob = new FetchIssueJob(
            getIssueIdentifier(),
            getProgressRecord(),
            this::restart,
            issue -> fetchedIssue[0] = issue,
            getFailStrategy(),
            backgroundCall,
            false
        );
        fetchIssueJob.run();
        return fetchedIssue[0];
    }

    /**
     * Returns true when fetching must end; the callback is told before the return.
     */
    private boolean handleAccessDenied() {
        boolean success = checkAccessForIssue();

        if (!success && callback != null) {
            callback.onFail();
        }

        return !success;
    }

    private void reportFetchFailure(int errorCode) {
        // 31414 is the code checkAccessForIssue passes when the server is unreachable and no
        // offline copy exists.
        if (errorCode == 31414) {
            EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause());
        }

        if (callback != null) {
            callback.onFail();
        }

        stop();
        EventBus.getDefault().post(new IssueFetchFailedEvent(getIssueIdentifier()));
    }

    private void restart() {
        if (callback != null) {
            callback.restart();
        }
    }

    @Override
    public FailStrategy createFailStrategy() {
        return this::reportFetchFailure;
    }

    public interface Callback {
        void onIssueReady(Issue issue);
        void onFail();
        void restart();
    }

}
