/*
 * Drives the push listener service directly, the way the push library would, and checks its
 * effects on notifications, the start page and the content server. The first test approves the
 * consent intro, so that the open report reaches analytics, moves to the fourth tab, and then
 * checks that a muted push posts nothing. It then checks that a news push posts one notification
 * whose intent, delivered to the running start page, returns to the first tab and records the push
 * uid. The second test checks that a new token and the settings switch change the device's record
 * on the content server, read back through ContentServerRunner.deviceRecord.
 */
package se.synenia.media.reader.pushmessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.List;
import java.util.Map;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpIntroDialog;
import se.synenia.stubs.analytics.StandInAnalytics;

/**
 * Push messages as the push service hands them to the app's listener service: a news push shows a
 * notification (none while the device's notifications are off), and tapping it opens the start page's
 * first tab and reports the opening; a new token and the settings switch reach the content server.
 */
@RunWith(ContentServerRunner.class)
public class PushMessagesTest {

    /**
     * The uid is both the message id and a data field; the title and body become the notification
     * text, and the uid later appears in the open report.
     */
    private static RemoteMessage newsPush(String uid, String title, String body) {
        return new RemoteMessage.Builder("reader@fcm.googleapis.com").setMessageId(uid)
                .addData("uid", uid).addData("sent_at", "2026-12-13 08:00:00")
                .addData("title", title).addData("body", body).build();
    }

    @After
    public void serveNoPlatform() {
        // The first test sets this property to get the consent intro; clearing it keeps that
        // setting from reaching later tests.
        System.clearProperty("standin.cmp");
    }

    @Test
    public void newsPushShowsANotificationThatOpensTheFirstTab() throws InterruptedException {
        // The opening is reported through analytics, which the user allows in the consent intro.
        System.setProperty("standin.cmp", "push-" + System.nanoTime());
        // The nanoTime suffix makes the property value differ on every run.
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        // Waits for the consent intro, approves all purposes, and waits until the dialog has been
        // removed.
        ContentServerRunner.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(PrenlyCmpIntroDialog.Companion.getTAG()) != null);
        DialogFragment intro = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PrenlyCmpIntroDialog.Companion.getTAG());
        intro.requireView().findViewById(R.id.cmp_button_approve_all).performClick();
        ContentServerRunner.waitUntil(() -> !intro.isAdded());
        // The navigation view's first child holds one view per tab; the test waits for all four
        // before clicking.
        ViewGroup tabs = (ViewGroup) activity.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        ContentServerRunner.waitUntil(() -> tabs.getChildCount() == 4);
        // Moving to tab index 3 first means the later return to index 0 can only come from the
        // notification's intent.
        tabs.getChildAt(3).performClick();
        ContentServerRunner.waitUntil(() -> pager.getCurrentItem() == 3);

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // setupService creates the service outside any push delivery, so onMessageReceived can be
        // called directly.
        ReaderFcmListenerService service = Robolectric.setupService(ReaderFcmListenerService.class);
        // With the device's notifications off, the message is dropped rather than held back, which
        // the single notification below also confirms.
        shadowOf(notifications).setNotificationsEnabled(false);
        service.onMessageReceived(newsPush("n-16", "Muted", "Not shown"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        shadowOf(notifications).setNotificationsEnabled(true);
        service.onMessageReceived(newsPush("n-17", "Breaking news", "The council met today."));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Breaking news", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The council met today.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's channel must have been created before posting.
        assertNotNull("posted on a registered channel", notifications.getNotificationChannel(notification.getChannelId()));

        // The tap: the running start page (single top) receives the notification's intent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartPageActivity.class.getName(), tap.getComponent().getClassName());
        // The test calls onNewIntent itself; Robolectric does not deliver the pending intent.
        activity.onNewIntent(tap);
        ContentServerRunner.waitUntil(() -> pager.getCurrentItem() == 0);
        assertEquals(0, pager.getCurrentItem());
        // Takes the last recorded open event, which must carry the uid of the push that was
        // tapped.
        List<android.os.Bundle> opened = StandInAnalytics.sent("prenly_push_notification_open");
        assertFalse(opened.isEmpty());
        assertEquals("n-17", opened.get(opened.size() - 1).getString("push_notification_uid"));
    }

    @Test
    public void tokenAndNotificationSwitchReachTheContentServer() throws Exception {
        // Grants the notification permission first, so the app can report push as enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        // The server keeps one record per device, keyed by this id.
        String device = SyneniaReaderApplication.getDeviceUuidString();

        // A new token is expected to reach the server as push_reg_id under the record's "report"
        // key, with "push" set to true.
        Robolectric.setupService(ReaderFcmListenerService.class).onNewToken("fcm-token-1");
        // record() asks the server again on every call, so each condition sees the latest state.
        ContentServerRunner.waitUntil(() -> record(device) != null && record(device).get("report") != null
                && Boolean.TRUE.equals(record(device).get("push")));
        assertEquals("fcm-token-1", ((Map<?, ?>) record(device).get("report")).get("push_reg_id"));
        assertEquals(Boolean.TRUE, record(device).get("push"));

        ViewGroup tabs = (ViewGroup) activity.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        ContentServerRunner.waitUntil(() -> tabs.getChildCount() == 4);
        // The fourth tab holds the notification switch, which starts checked because push is on.
        tabs.getChildAt(3).performClick();
        View decor = activity.getWindow().getDecorView();
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.notification_switch) != null
                && ((CompoundButton) decor.findViewById(R.id.notification_switch)).isChecked());
        CompoundButton notificationSwitch = decor.findViewById(R.id.notification_switch);
        assertTrue(notificationSwitch.isChecked());

        // Switching off removes the "push" key entirely rather than setting it to false.
        notificationSwitch.performClick();
        ContentServerRunner.waitUntil(() -> !record(device).containsKey("push"));
        assertFalse(record(device).containsKey("push"));
    }

    /**
     * Turns the reflective failure into an unchecked exception so that the call can be used inside
     * waitUntil conditions and assertions.
     */
    private static Map<String, Object> record(String device) {
        try {
            return ContentServerRunner.deviceRecord(device);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
