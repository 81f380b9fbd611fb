/*
 * Base for jobs tied to one issue that turn a failed run into user-facing outcomes. When onRun
 * throws, shouldReRunOnThrowable maps known HTTP errors to events carrying the issue identifier
 * and the restart runnable. It also marks the issue's cached info as a failed request and passes a
 * message id to the fail strategy, and it never asks for a rerun. Subclasses supply onRun and a
 * tag, which also prefixes toString.
 */
package se.synenia.media.reader.job;

import java.io.IOException;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.event.ApiTokenNotValidEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.event.TrialPeriodExpiredEvent;
import se.synenia.media.reader.thread.EventBus;

import timber.log.Timber;

public abstract class IssueJob extends Job {
    private final Runnable mRestart;
    private final FailStrategy mFailStrategy;
    protected final IssueIdentifier mIssueIdentifier;

    public IssueJob(IssueIdentifier issueIdentifier, Runnable restart, FailStrategy failStrategy) {
        mIssueIdentifier = issueIdentifier;
        mRestart = restart;
        mFailStrategy = failStrategy;
    }

    public abstract String getTag();

    /**
     * The finally block makes the fail strategy run even when writing the failure flag to the
     * cache throws; that exception still propagates afterwards.
     */
    public void doFail(int msgStringId) {
        try {
            IssueInfoCache.getWriter(mIssueIdentifier)
                          .setFailedRequest(true).commit();
        }
        finally {
            mFailStrategy.invoke(msgStringId);
        }
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable e) {
        Timber.e("");

        // This interruption is not something that should be counted as an
        // actual failure.
        if (e instanceof InterruptedException) {
            // Returning here skips the cache write and the fail strategy, so an interrupted job
            // leaves the issue unmarked.
            return false;
        }

        SyneniaReaderApplication app = SyneniaReaderApplication.getInstance();
        app.getString(R.string.toastmsg_request_failed);
        // Stays -1 in every case except ServerUnreachableError; IOException only logs, and the
        // HTTP cases only post events before the common failure path below.
        int msgId = -1;

        if (e instanceof IOException) {
            Timber.e("");
        }
        else if (e instanceof HttpError.ValidationFailedError) {
            EventBus.getDefault().post(new AccessDeniedEvent(mIssueIdentifier, e.getMessage(), mRestart));
        }
        else if (e instanceof HttpError.AccessDeniedError) {
            EventBus.getDefault().post(new AccessDeniedEvent(mIssueIdentifier, e.getMessage(), mRestart));
        }
        else if (e instanceof HttpError.TrialPeriodExpired) {
            EventBus.getDefault().postSticky(new TrialPeriodExpiredEvent(mIssueIdentifier, e.getMessage(), mRestart));
        }
        else if (e instanceof HttpError.SubscriptionRequired) {
            EventBus.getDefault().postSticky(new SubscriptionRequiredEvent(mIssueIdentifier, e.getMessage(), mRestart));
        }
        else if (e instanceof HttpError.InvalidAuthTokenError) {
            EventBus.getDefault().postSticky(new ApiTokenNotValidEvent(mIssueIdentifier, mRestart));
        }
        else if (e instanceof HttpError.ServerUnreachableError) {
            msgId = 31414;
        }

        IssueInfoCache.getWriter(mIssueIdentifier)
                      .setFailedRequest(true).commit();
        doFail(msgId);
        return false;
    }

    @Override
    public String toString() {
        return getTag() + " " + mIssueIdentifier.toString();
    }

}
