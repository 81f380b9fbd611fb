/*
 * Produces an issue for one identifier, preferring the copy on disk and downloading a fresh one
 * when online and the copy is missing, bypassing the cache, or stale. Staleness means no cached
 * info, no downloaded date, or 24 hours since that date. A download failure is reported only when
 * there is no disk copy, so a stale copy still serves when the download fails. The resulting issue
 * goes to the success strategy; when none is available the job fails with -1.
 */
package se.synenia.media.reader.job;

import java.util.concurrent.TimeUnit;

import org.joda.time.base.BaseDateTime;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

public class FetchIssueJob extends IssueJob {

    private static final String TAG = FetchIssueJob.class.getSimpleName();
    /**
     * 24 hours, which is 86,400,000 ms.
     */
    private static final long ISSUE_CACHE_DURATION_MS = TimeUnit.HOURS.toMillis(24);
    private final SuccessStrategy<Issue> successStrategy;
    private final FailStrategy failStrategy;
    private final IssueProgressRecord progressRecord;
    private final boolean backgroundCall;
    private final boolean bypassCache;

    public FetchIssueJob(
            IssueIdentifier ii, IssueProgressRecord progressRecord, Runnable restart,
            SuccessStrategy<Issue> successStrategy, FailStrategy failStrategy,
            boolean backgroundCall) {

        // This shorter form bypasses the cache, so an online run always tries a download.
        this(ii, progressRecord, restart, successStrategy, failStrategy, backgroundCall, true);
    }

    public FetchIssueJob(
        IssueIdentifier ii,
        IssueProgressRecord progressRecord,
        Runnable restart,
        SuccessStrategy<Issue> successStrategy,
        FailStrategy failStrategy,
        boolean backgroundCall,
        boolean bypassCache
    ) {
        super(ii, restart, failStrategy);
        this.progressRecord = progressRecord;
        this.successStrategy = successStrategy;
        // Kept here as well because downloadIssue calls it directly for errors that are not
        // HttpError.
        this.failStrategy = failStrategy;
        this.backgroundCall = backgroundCall;
        this.bypassCache = bypassCache;
    }

    /**
     * A failure is reported only when asked, so a copy on disk can stand in for a failed download.
     */
    private Issue downloadIssue(IssueIdentifier ii, boolean reportFailure) {
        DataResult<Issue> dataResult = RepositoryFactory.INSTANCE.obtainRepo().requestIssue(ii, backgroundCall);
        if (dataResult.indicatesSuccess()) {
            return dataResult.getData();
        } else if (reportFailure) {
            Throwable throwable = dataResult.getError();
            // HTTP errors go through the inherited handleError; any other throwable, or a null
            // one, is reported as -1.
            if (throwable instanceof HttpError) {
                handleError(throwable);
            } else {
                failStrategy.invoke(-1);
            }
        }
        return null;
    }

    /**
     * Example: a downloaded date 25 hours ago gives an interval of 90,000,000 ms, which is at
     * least 86,400,000, so the copy is stale; a date in the future gives a negative interval and
     * counts as fresh.
     */
    private boolean isIssueCacheStale() {
        IssueInfo info = IssueInfoCache.get(mIssueIdentifier);
        if (info == null) {
            return true;
        }

        BaseDateTime dt = info.getDownloadedDate();
        if (dt == null) {
            return true;
        }
        long lastModificationDate = dt.getMillis();
        long interval = System.currentTimeMillis() - lastModificationDate;
        return interval >= ISSUE_CACHE_DURATION_MS;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean onRun() {
        Issue issue = null;
        try {
            issue = StorageUtils.loadIssueFromDisk(mIssueIdentifier);
        } catch (Exception e) {
            Timber.d("");
            // A copy that fails to load is deleted, leaving issue null so the download below runs
            // with failures reported.
            StorageUtils.deleteIssue(mIssueIdentifier);
        }

        // With the short-circuit, the cached info is only looked up when a disk copy exists and
        // the cache is not bypassed.
        if ((issue == null || bypassCache || isIssueCacheStale()) && ConnectivityUtils.isConnectedToInternet()) {
            // Failures are reported only when there is no disk copy to fall back on.
            Issue downloadedIssue = downloadIssue(mIssueIdentifier, issue == null);
            if (downloadedIssue != null) {
                issue = downloadedIssue;
            }
        }

        if (issue != null) {
            progressRecord.setIssueFetched(mIssueIdentifier);
            this.successStrategy.invoke(issue);
            return true;
        } else {
            // Reached when there is no disk copy and either the device is offline or the download
            // returned nothing.
            doFail(-1);
            return false;
        }
    }

    @Override
    public String toString() {
        return TAG + ": " + mIssueIdentifier;
    }
}
