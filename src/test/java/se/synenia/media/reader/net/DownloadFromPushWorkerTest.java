/*
 * Drives the automatic-downloads settings screen to switch on downloads for one title, makes the
 * device look as if it is on Wi-Fi, then hands two silent pushes straight to the listener service.
 * The issue field ties everything together: its issue id names the unique work that attempts and
 * state read back from WorkManager, and it locates the directory whose issue.json is checked. The
 * stale push must be sent first, so that its failure is seen while nothing is stored and no
 * notification has been shown.
 */
package se.synenia.media.reader.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.pushmessages.ReaderFcmListenerService;
import se.synenia.media.reader.screens.settings.AutomaticDeleteTest;
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsActivity;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * A silent push as the push service hands it to the app's listener service, for a title switched on
 * in the automatic downloads screen: on an unmetered network the work it schedules stores the
 * issue and shows the download-finished notification; a push sent two days ago stores nothing.
 */
@RunWith(ContentServerRunner.class)
public class DownloadFromPushWorkerTest {

    /**
     * Title "3" matches the title_id the pushes carry.
     */
    private final IssueIdentifier issue = new IssueIdentifier("3", "garden-3");

    /** A download push as the push service hands it over, with the time it was sent (google.sent_time). */
    private static RemoteMessage silentPush(String issueId, long sentTime) {
        // The message id is built from the sent time, so the two pushes differ: a sentTime of 1000
        // gives "s-1000".
        return new RemoteMessage.Builder("reader@fcm.googleapis.com").setMessageId("s-" + sentTime)
                .addData("silent_push", "1").addData("title_id", "3").addData("issue_id", issueId)
                .addData("google.sent_time", String.valueOf(sentTime)).build();
    }

    @Test
    public void silentPushStoresTheIssueAndShowsItDownloadedAndAnOldPushDoesNot() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        ActivityController<AutomaticDownloadsActivity> settings =
                AutomaticDeleteTest.openFromSettings(start, R.id.automatic_download_button, AutomaticDownloadsActivity.class);
        LinearLayout titles = settings.get().findViewById(R.id.automatic_download_title_list);
        // The rows load asynchronously, so the test waits for all three before findViewById(3) is
        // used.
        ContentServerRunner.waitUntil(() -> titles.getChildCount() == 3);
        // The master switch goes on first, then the row with view id 3, the same number as the
        // pushes' title_id.
        settings.get().findViewById(R.id.automatic_download_switch).performClick();
        titles.findViewById(3).performClick();
        // Closes the settings screen before any push arrives.
        settings.pause().stop().destroy();
        // The device is on Wi-Fi, which the download waits for.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ReaderFcmListenerService service = Robolectric.setupService(ReaderFcmListenerService.class);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());

        // Sent two days before now, the age at which the work is expected to fail.
        service.onMessageReceived(silentPush(issue.getIssueId(), System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)));
        // The old push fails at once: it stays old, so a retry could not help.
        ContentServerRunner.waitUntil(() -> attempts(work) > 0 && state(work) != WorkInfo.State.RUNNING);
        // Exactly one run attempt shows the work was not retried.
        assertEquals(1, attempts(work));
        assertEquals(WorkInfo.State.FAILED, state(work));
        assertFalse(new File(StorageUtils.getIssueDir(issue), "issue.json").exists());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Same issue id, so this push goes to the same unique work name that just failed.
        service.onMessageReceived(silentPush(issue.getIssueId(), System.currentTimeMillis()));
        // Both the file and the notification are awaited, because either may appear first.
        ContentServerRunner.waitUntil(() -> new File(StorageUtils.getIssueDir(issue), "issue.json").isFile()
                && finished(notifications) != null);
        assertTrue(IssueInfoCache.get(issue).isAvailableOffline());
        assertTrue(new File(StorageUtils.getIssueDir(issue), "issue.json").isFile());
        // The finished title comes from the base module's resources, not this app's R.
        assertEquals(start.getString(se.synenia.media.reader.base.R.string.download_finished_title),
                finished(notifications).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        start.finish();
    }

    /** How often the work for the issue has run. */
    private int attempts(WorkManager work) {
        try {
            List<WorkInfo> infos = work.getWorkInfosForUniqueWork(issue.getIssueId()).get();
            // get() blocks on the future; before anything is enqueued the list is empty and 0 is
            // returned, which keeps waitUntil polling.
            return infos.isEmpty() ? 0 : infos.get(0).getRunAttemptCount();
        } catch (Exception e) {
            // Wraps the checked exceptions from get() so the method can be called inside the
            // waitUntil lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** The state of the issue's work. */
    private WorkInfo.State state(WorkManager work) {
        try {
            return work.getWorkInfosForUniqueWork(issue.getIssueId()).get().get(0).getState();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the first shown notification that has any title, or null; which title it is gets
     * checked by the assertion in the test.
     */
    private static Notification finished(NotificationManager notifications) {
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            if (shown.extras.getCharSequence(Notification.EXTRA_TITLE) != null) {
                return shown;
            }
        }
        return null;
    }
}
