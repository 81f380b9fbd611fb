/*
 * Downloads one issue in the background after a silent push, identified by the title and issue ids
 * in the work input, and reports the outcome through a download notification and a progress log
 * saved to Preferences. doWork drops stale pushes, runs past the retry limit and devices with no
 * offline titles, then chooses one of two download paths from the cached issue info. Each path
 * starts an asynchronous download on the issue manager and blocks on a semaphore until a callback
 * reports success, failure or denied access. The NotificationCompat.Builder is created in doWork
 * and shared by every notification method, which the callbacks reach through the static helpers.
 */
package se.synenia.media.reader.net;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.ReadingMode;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl;
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.generic.extension.PendingIntentKt;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.pushmessages.NotificationUtils;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.StorageUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.ListenableWorker;

public class DownloadFromPushWorker extends Worker {

    /**
     * Keys into the work input data: SENT_TIME is read as a Long in epoch milliseconds and the two
     * ids as Strings, and a value of any other type is treated as absent.
     */
    public static final String SENT_TIME = "sent_time";
    public static final String TITLE_ID = "title_id";
    public static final String ISSUE_ID = "issue_id";

    private final String TAG = getClass().getSimpleName();
    /**
     * Attempt counts 0 through 4 go on to do work, so a run with a count of 5 or more fails at
     * once.
     */
    private static final int MAX_RETRY_ATTEMPTS = 4;
    private IssueManager issueManager = PrenlyIssueManager.getInstance();
    /**
     * Assigned in doWork and used by every notification method without a null check, so those
     * methods may only run after doWork has set it.
     */
    private NotificationCompat.Builder builder = null;

    public DownloadFromPushWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // Once the run attempt count exceeds MAX_RETRY_ATTEMPTS, the worker returns a failure result
        // at once and does no work.
        if(getRunAttemptCount() > MAX_RETRY_ATTEMPTS) {
            return Result.failure();
        }

        // A push is "old" when its sent time is more than one day in the past. A missing or
        // non-Long sent_time reads as 0, so such pushes always count as old. An old push stays old,
        // so it fails rather than being retried.
        if(isOldPushMessage()) {
            return Result.failure();
        }
        // The builder is created only after the early exits above, so those exits never touch
        // notifications.
        builder = new NotificationCompat.Builder(getApplicationContext(), "from_silent_push");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        // The log opens with a timestamp and gathers steps from doWork and both download methods.
        // Every return below this point writes it to Preferences.
        StringBuilder debugLog = new StringBuilder().append("Starting work " + sdf.format(new Date()));
        boolean success = false;

        AutomaticDownloadManagerImpl automaticDownloadManager = new AutomaticDownloadManagerImpl(new AutomaticDownloadPreferenceStorage());

        // With no offline titles selected, the push fails before its ids are even read.
        if(automaticDownloadManager.getOfflineTitles().isEmpty()) {
            debugLog.append(" No titles selected.");
            Preferences.setBackgroundDownloadProgressLog(debugLog.toString());
            return Result.failure();
        }
        // The ids come from the raw key-value map, so a value of the wrong type becomes null
        // instead of throwing, and either id being null leads to the failure branch below.
        Object titleIdArgument = getInputData().getKeyValueMap().get(TITLE_ID);
        String titleId = titleIdArgument instanceof String ? (String) titleIdArgument : null;
        Object issueIdArgument = getInputData().getKeyValueMap().get(ISSUE_ID);
        String issueId = issueIdArgument instanceof String ? (String) issueIdArgument : null;

        if (titleId != null && issueId != null) {
            debugLog.append("title_id: " + titleId + " issue_id: " + issueId);
            IssueIdentifier issueIdentifier = new IssueIdentifier(titleId, issueId);
            IssueInfo issueInfo = IssueInfoCache.get(issueIdentifier);
            Semaphore semaphore = new Semaphore(0);
            try {
                // If cached info exists and marks the issue as available offline or read,
                // downloadSingleIssue runs and shows its notification up front. Otherwise,
                // including when no info is cached, downloadBundle runs, and its notification
                // appears and advances only through the manager's start and progress callbacks.
                success = issueInfo != null && (issueInfo.isAvailableOffline() || issueInfo.isRead())
                        ? downloadSingleIssue(debugLog, issueIdentifier)
                        : downloadBundle(debugLog, issueIdentifier);
            } catch (InterruptedException ie) {
                // An interrupt while waiting leaves success false, so the worker reports failure,
                // and the log is still saved below.
                Log.e(TAG, "Download semaphore.acquire() interrupted", ie);
            }
        } else {
            debugLog.append("title_id or issue_id is null.");
            Preferences.setBackgroundDownloadProgressLog(debugLog.toString());
            return Result.failure();
        }

        Preferences.setBackgroundDownloadProgressLog(debugLog.toString());
        // No retry result is returned from any path, so each failure ends this work.
        return success ? Result.success() : Result.failure();
    }

    /**
     * Blocks the worker thread until the callback releases the semaphore. onDownloaded, onFail and
     * onAccessDenied each release it. The
     * single-element array lets the anonymous callback set the result.
     */
    private boolean downloadSingleIssue(StringBuilder debugLog, final IssueIdentifier issueIdentifier) throws InterruptedException {
        // Starts with zero permits, so the acquire below blocks until a callback or the catch
        // block releases one.
        final Semaphore semaphore = new Semaphore(0);
        final boolean[] success = {false};
        try {
            // Shown before the download starts because this path's callback ignores the start and
            // progress events.
            showDownloadingNotification();

            debugLog.append(" Starting standard download.");
            issueManager.downloadIssue(issueIdentifier, new IssueManager.DownloadIssueCallback() {

                @Override
                public void onDownloadStarted() {}

                @Override
                public void onDownloadProgress(int progressPercentage) {}

                @Override
                public void onDownloaded(IssueIdentifier[] downloadedKeys) {
                    updateNotificationFor(DownloadFromPushWorker.this, issueIdentifier);
                    // Runs after updateNotificationFor, so the downloaded-titles list read while
                    // that notification is built does not yet include this call's update.
                    Preferences.setDownloadedTitles(issueIdentifier.getTitleId());
                    success[0] = true;
                    semaphore.release();
                }

                @Override
                public void onFail(Throwable exception) {
                    cancelNotificationFor(DownloadFromPushWorker.this);
                    success[0] = false;
                    semaphore.release();
                }

                @Override
                public void onAccessDenied() {
                    cancelNotificationFor(DownloadFromPushWorker.this);
                    success[0] = false;
                    semaphore.release();
                }
            }, true);
        } catch (Exception e) {
            debugLog.append(" Failed getting standard issue.");
            Log.d(TAG, "Could not download issue", e);
            cancelDownloadingNotification();
            semaphore.release();
        }
        // Worker.doWork runs on a background thread, so blocking is allowed here, and acquire has
        // no timeout, so it returns only after a release.
        semaphore.acquire();
        return success[0];
    }

    /**
     * Same blocking pattern as downloadSingleIssue, but the notification is shown and advanced by
     * the start and progress callbacks. No try/catch surrounds downloadIssue here, so an exception
     * it throws leaves doWork.
     */
    private boolean downloadBundle(StringBuilder debugLog, final IssueIdentifier issueIdentifier) throws InterruptedException {

        final Semaphore semaphore = new Semaphore(0);
        final boolean[] success = {false};

        debugLog.append(" Starting download of bundle.");
        issueManager.downloadIssue(issueIdentifier, new IssueManager.DownloadIssueCallback() {

            @Override
            public void onDownloadStarted() {
                showNotificationFor(DownloadFromPushWorker.this);
            }

            @Override
            public void onDownloadProgress(int progressPercentage) {
                // The percentage is shown against a maximum of 100, so 40 fills the bar to 40 of
                // 100.
                updateProgressNotificationFor(DownloadFromPushWorker.this, progressPercentage);
            }

            @Override
            public void onDownloaded(IssueIdentifier[] downloadedKeys) {
                // Each outcome callback appends to the same log that doWork saves after the
                // acquire returns.
                debugLog.append(" Downloading bundle successfully completed.");
                updateNotificationFor(DownloadFromPushWorker.this, issueIdentifier);
                Preferences.setDownloadedTitles(issueIdentifier.getTitleId());
                success[0] = true;
                semaphore.release();
            }

            @Override
            public void onFail(Throwable exception) {
                debugLog.append(" Failed downloading bundle.");
                cancelNotificationFor(DownloadFromPushWorker.this);
                success[0] = false;
                semaphore.release();
            }

            @Override
            public void onAccessDenied() {
                cancelNotificationFor(DownloadFromPushWorker.this);
                success[0] = false;
                semaphore.release();
            }

        }, true);
        semaphore.acquire();
        return success[0];
    }

    private long getSentTimeMillis() {
        Object obj = getInputData().getKeyValueMap().get(SENT_TIME);
        return obj instanceof Long ? (long) obj : 0L;
    }

    private boolean isOldPushMessage() {
        long sentTimeMillis = getSentTimeMillis();
        // An exactly one-day-old push is not old. For example, sent at 1,000,000 ms, the limit is
        // 87,400,000, and the push becomes old once the clock passes that value, say at
        // 87,400,001.
        return sentTimeMillis + TimeUnit.DAYS.toMillis(1) < System.currentTimeMillis();
    }

    /**
     * These static wrappers delegate to private instance methods, and the callbacks pass
     * DownloadFromPushWorker.this so each one acts on the worker's shared builder.
     */
    public static void showNotificationFor(DownloadFromPushWorker downloadFromPushWorker) {
        downloadFromPushWorker.showDownloadingNotification();
    }

    public static void cancelNotificationFor(DownloadFromPushWorker worker) {
        worker.cancelDownloadingNotification();
    }

    public static void updateNotificationFor(DownloadFromPushWorker worker, IssueIdentifier identifier) {
        worker.updateDownloadingNotification(identifier);
    }

    public static void updateProgressNotificationFor(DownloadFromPushWorker worker, int progressPercentage) {
        worker.updateProgressNotification(progressPercentage);
    }


    /**
     * The progress bar starts at 0 against a maximum of 65536, and updateProgressNotification
     * later switches the maximum to 100. A failure to build the large icon is only logged, so the
     * notification is still shown without it.
     */
    private void showDownloadingNotification() {
        builder.setSmallIcon(R.drawable.ic_notification);
        try {
            NotificationUtils notificationUtils = new NotificationUtils();
            Bitmap largeNotificationIcon = notificationUtils.getNotificationBitmap(getApplicationContext());
            builder.setLargeIcon(largeNotificationIcon);
        } catch (Exception exception) {
            Log.d(TAG, "Failed to create large notification icon", exception);
        }
        builder.setContentText(getApplicationContext().getString(R.string.issue_downloading));
        builder.setProgress(65536, 0, false);
        builder.setAutoCancel(true);
        NotificationUtils.showDownloadNotification(getApplicationContext(), builder);
    }

    /**
     * Loads the issue from disk to choose where a tap leads. An HTML reading mode opens
     * ArticleReaderActivity with both ids as extras, and any other mode uses the replica screen's
     * intent. If loading throws or returns null, contentIntent stays null and the
     * StartPageActivity fallback below is used.
     */
    private void updateDownloadingNotification(IssueIdentifier issueIdentifier) {
        Intent intent = null;
        PendingIntent contentIntent = null;
        try {
            Issue issue = StorageUtils.loadIssueFromDisk(issueIdentifier);
            if (issue != null) {
                boolean isArticleReader = (IssueUtil.INSTANCE.getReadingMode(issue) == ReadingMode.HTML);
                intent = isArticleReader
                        ? new Intent(getApplicationContext(), ArticleReaderActivity.class)
                        .putExtra("title_id", issueIdentifier.getTitleId())
                        .putExtra("issue_id", issueIdentifier.getIssueId())
                        : ReplicaActivity.startActivityIntent(getApplicationContext(), issueIdentifier);
                // With an activity in the foreground a single pending intent is enough. Otherwise
                // a task stack is built so the target opens on top of its declared parent
                // activities.
                if (SyneniaReaderApplication.getCurrentActivity() != null) {
                    contentIntent = PendingIntentKt.getActivity(SyneniaReaderApplication.getInstance().getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT, false);
                } else {
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
                    ComponentName componentName = intent.getComponent();
                    if((componentName == null)) {
                        // No explicit component on the intent, so resolve the target activity instead.
                        componentName = intent.resolveActivity(getApplicationContext().getPackageManager());
                    }
                    if(componentName!= null) {
                        stackBuilder.addParentStack(componentName);
                    }
                    stackBuilder.addNextIntent(intent);
                    // Both branches use request code 0 with FLAG_UPDATE_CURRENT, so an existing
                    // matching pending intent is reused with this intent's extras.
                    contentIntent = stackBuilder.getPendingIntent(0, PendingIntentKt.addMutabilityFlags(false, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        } catch(Exception e) {
            Log.d(TAG, "Issue did not exist in storage after download", e);
        }

        Title title = TitleCache.getTitle(issueIdentifier.getTitleId());

        builder.setSmallIcon(R.drawable.ic_notification);
        try {
            NotificationUtils notificationUtils = new NotificationUtils();
            Bitmap largeNotificationIcon = notificationUtils.getNotificationBitmap(getApplicationContext());
            builder.setLargeIcon(largeNotificationIcon);
        } catch (Exception exception) {
            Log.d(TAG, "Failed to create large notification icon", exception);
        }
        builder.setContentTitle(getApplicationContext().getString(R.string.download_finished_title));
        // A maximum of 0 removes the progress bar from the finished notification.
        builder.setProgress(0, 0, false);
        if (contentIntent == null) {
            contentIntent = PendingIntentKt.getActivity(
                    getApplicationContext(), 0, new Intent(getApplicationContext(), StartPageActivity.class), 0, false);
        }
        builder.setContentIntent(contentIntent);
        // With a known title and an empty list, the single-title text is used. With a known title
        // and a non-empty list, the multiple text gets the name and the list size, for example 2
        // when two titles are recorded. With an unknown title, the generic text is used.
        List<Integer> downloadedTitles = Preferences.getDownloadedTitles();
        if (title != null) {
            if(downloadedTitles.isEmpty()) {
                builder.setContentText(getApplicationContext().getString(R.string.download_finished_text_with_title, title.getName()));
            } else {
                builder.setContentText(getApplicationContext().getString(R.string.download_finished_text_with_title_multiple, title.getName(), downloadedTitles.size()));
            }
        } else {
            builder.setContentText(getApplicationContext().getString(R.string.download_finished_text));
        }
        NotificationUtils.showDownloadNotification(getApplicationContext(), builder);
    }

    private void cancelDownloadingNotification() {
        NotificationUtils.cancelDownloadNotification(getApplicationContext());
    }

    private void updateProgressNotification(int percentage) {
        // The maximum of 100 replaces the 65536 set in showDownloadingNotification.
        builder.setProgress(100, percentage, false);
        NotificationUtils.showDownloadNotification(getApplicationContext(), builder);
    }
}
