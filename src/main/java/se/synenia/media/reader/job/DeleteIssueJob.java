/*
 * Deletes one downloaded issue from storage and announces the deletion. It cancels any download of
 * the issue and removes its files. It then either resets the cached IssueInfo's download flags and
 * updates the cache with a DELETED action, or, when nothing is cached, posts the DELETED event
 * directly. IO failures are announced as a DELETED event carrying false and are never retried.
 */
package se.synenia.media.reader.job;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.StorageUtils;

public class DeleteIssueJob extends Job {

    private static final String TAG = DeleteIssueJob.class.getSimpleName();
    private IssueIdentifier issueIdentifier;

    public DeleteIssueJob(IssueIdentifier issueIdentifier) {
        this.issueIdentifier = issueIdentifier;
    }

    @Override
    public boolean onRun() {
        // When storage can't be read, nothing is cancelled or deleted and the job returns false.
        if (!StorageUtils.isStorageReadable()) {
            Log.e(TAG, "No external storage available", new Exception());
            return false;
        }
        IssueDownloadService.cancelJob(issueIdentifier);
        StorageUtils.deleteIssue(issueIdentifier);
        IssueInfo issueInfo = IssueInfoCache.get(issueIdentifier);
        if (issueInfo != null) {
            // Clears all download state on the cached record and commits it before the cache is
            // told about the deletion.
            IssueInfoUtil.INSTANCE.getSetter(issueInfo)
                    .setDownloadedDate(null)
                    .setTextDownloaded(false)
                    .setMediaDownloaded(false)
                    .setFailedRequest(false)
                    .setAvailableOffline(false)
                    .commit();
            IssueInfoCache.update(issueInfo, IssueUpdatedEvent.Action.DELETED, true);
        } else if (EventBus.getDefault().hasSubscriberForEvent(IssueUpdatedEvent.class)) {
            EventBus.getDefault().post(new IssueUpdatedEvent(issueIdentifier, IssueUpdatedEvent.Action.DELETED, true));
        }
        return true;
    }

    @Override
    public boolean shouldReRunOnThrowable(Throwable throwable) {
        if (throwable instanceof FileNotFoundException) {
            EventBus.getDefault().post(new IssueUpdatedEvent(issueIdentifier, IssueUpdatedEvent.Action.DELETED, false));
        }
        if (throwable instanceof IOException) {
            EventBus.getDefault().post(new IssueUpdatedEvent(issueIdentifier, IssueUpdatedEvent.Action.DELETED, false));
        }
        // Never reruns; the false flag separates these failure events from the true one posted on
        // a successful run.
        return false;
    }

    @Override
    public String toString() {
        return TAG + " " + issueIdentifier.toString();
    }

}
