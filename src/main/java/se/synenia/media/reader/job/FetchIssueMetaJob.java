/*
 * Delivers an issue's metadata from local storage first and then, when allowed and online, from
 * the network, reporting through the abstract onFetched and onFailed hooks. onRun reads disk on
 * the calling thread, then posts the online work to ApiRequestHandler, which reads disk again and
 * blocks on the issue manager's first result. Every callback is posted to the main thread. A
 * startedFromCache flag decides whether a later failure still reaches onFailed.
 */
package se.synenia.media.reader.job;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

/**
 * Use this job to get an IssueMetaData fast and return it to a recipient regardless of it being from storage or
 * online.
 */

public abstract class FetchIssueMetaJob extends Job {

    private static final String TAG = "FetchIssueMetaJob";

    private IssueIdentifier issueIdentifier;
    private boolean onlyReadCached;

    public FetchIssueMetaJob(IssueIdentifier issueIdentifier, boolean onlyReadCached) {
        this.issueIdentifier = issueIdentifier;
        this.onlyReadCached = onlyReadCached;
    }

    private void notifyLoadedFromDisk(IssueMetaData issueMetaData) {
        onFetched(issueIdentifier, issueMetaData, false);
    }

    private void notifyFetchedOffline(IssueMetaData issueMetaData) {
        onFetched(issueIdentifier, issueMetaData, false);
    }

    private void notifyFetchedOnline(DataResult<IssueMetaData> dataResult) {
        onFetched(issueIdentifier, dataResult.getData(), true);
    }

    public abstract void onFailed(IssueIdentifier issueIdentifier, Throwable error);

    public abstract void onFetched(IssueIdentifier issueIdentifier, IssueMetaData issueMetaData, boolean fetchedOnline);

    private void notifyFailureWithoutCause() {
        onFailed(issueIdentifier, null);
    }

    private void notifyFailure(Throwable throwable) {
        onFailed(issueIdentifier, throwable);
    }

    /**
     * Returns true only when a non-null stored copy was found and its delivery queued; a missing
     * file and a read exception both give false, so the caller treats them alike.
     */
    private boolean loadFromDisk() {
        // failures while reading from disk are ignored
        try {
            IssueMetaData metaData = StorageUtils.loadIssueMetaFromDisk(issueIdentifier);
            if (metaData != null) {
                Dispatch.async.main(()-> notifyLoadedFromDisk(metaData));
                return true;
            }
            else {
                return false;
            }
        } catch (Exception ignore) {
            return false;
        }
    }

    @Override
    public boolean onRun() {

        // Captured before the request is posted; the lambda reads this value, so failures inside
        // the request are not reported whenever this first disk read succeeded.
        boolean startedFromCache = loadFromDisk();

        if (!onlyReadCached && ConnectivityUtils.isConnectedToInternet()) {
            ApiRequestHandler.postRequest(() -> {
                try {
                    // check if we have a file on disk. We fire a success if so.
                    IssueMetaData issueMetaData = StorageUtils.loadIssueMetaFromDisk(issueIdentifier);
                    // A copy found here is delivered even when loadFromDisk already delivered it,
                    // so onFetched can get the stored data twice before the online result.
                    if (issueMetaData != null) {
                        Dispatch.async.main(()-> notifyFetchedOffline(issueMetaData));
                    }

                    // blockingFirst waits on the request thread for the first emitted result;
                    // anything it throws goes to the catch below.
                    DataResult<IssueMetaData> dataResult =
                            PrenlyIssueManager.getInstance().requestIssueMetaData(issueIdentifier).blockingFirst();

                    // An unsuccessful online result is logged; a failure callback is fired only
                    // when nothing was delivered from disk.
                    if (!dataResult.indicatesSuccess()) {
                        Timber.e("");
                        if (!startedFromCache && issueMetaData == null) {
                            Dispatch.async.main(() -> notifyFailureWithoutCause());
                        }
                    }
                    else {
                        Dispatch.async.main(()-> {
                            notifyFetchedOnline(dataResult);
                        });
                    }
                } catch (Exception ex) {
                    // Exceptions inside the posted request are logged and reach onFailed only
                    // when nothing was delivered from disk.
                    Timber.e("");
                    if (!startedFromCache) {
                        Dispatch.async.main(() -> notifyFailure(ex));
                    }
                }
            });
        }
        else if (!startedFromCache) {
            // Reached when only the cache may be read or there is no connection; without a disk
            // copy, a failure with a null cause is reported.
            Dispatch.async.main(() -> {
                notifyFailureWithoutCause();
            });
        }
        // Returns true even when work is only queued or a failure was reported, because outcomes
        // arrive through the callbacks.
        return true;
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable reported for the job reaches onFailed, and returning false means the job
        // is not run again.
        Dispatch.async.main(()-> {
            notifyFailure(throwable);
        });
        return false;
    }

    @Override
    public String toString() {
        return TAG + ": " + issueIdentifier;
    }
}
