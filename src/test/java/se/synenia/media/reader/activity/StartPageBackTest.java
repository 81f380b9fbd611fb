/*
 * Drives StartPageActivity's first-start sequence with Back presses. The first Back closes the
 * instructions fragment, the title picker then swallows Back until a title is picked, and only
 * after that does Back raise an AlertDialog whose positive button finishes the activity. A second
 * test checks that the launcher's last permission request names POST_NOTIFICATIONS. Both tests go
 * through launch() and idle(). These pair Thread.sleep, which gives background work real time,
 * with idleFor, which runs the paused main looper.
 */
package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;

import java.time.Duration;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import se.synenia.media.reader.ContentServerRunner;

/**
 * Back on the start page, once the first start's instructions and title picker are done, asks
 * before leaving; and on Android 13+ the launcher asks for the
 * notification permission.
 */
@RunWith(ContentServerRunner.class)
public class StartPageBackTest {

    @Test
    public void backAsksBeforeLeaving() throws InterruptedException {
        StartPageActivity activity = launch();
        // The first start shows the instructions; the first Back closes them.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("instructions"));
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("instructions"));
        // Closing the instructions must not raise the leave dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // This second Back brings up the title picker.
        activity.onBackPressed();
        idle();
        // Then the title picker shows (Back is swallowed there) until a title is picked.
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("title_picker");
        assertNotNull(picker);
        // The picker swallows Back, so there is still no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        RecyclerView titles = ContentServerRunner.find(picker.getView(), RecyclerView.class);
        // Which title is picked does not matter; the first row's text is clicked.
        ContentServerRunner.find(titles.getChildAt(0), TextView.class).performClick();
        // Up to ten idle rounds, about 10 s of sleep at most. The loop stops early once the picker
        // fragment is gone.
        for (int i = 0; i < 10 && activity.getSupportFragmentManager().findFragmentByTag("title_picker") != null; i++) {
            idle();
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("title_picker"));
        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog alone must not finish the activity; only its positive button does.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A plain idle is enough to run the work the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherAsksForNotificationPermission() throws InterruptedException {
        StartPageActivity activity = launch();
        // Only the first permission of the last request is checked. If no request was made, the
        // shadow has nothing to return and the test fails.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static void idle() throws InterruptedException {
        // Four rounds give 1 s of wall-clock sleep and 2 s of main-looper time.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static StartPageActivity launch() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        // Twelve rounds give 3 s of sleep and 6 s of looper time, so the configuration and the
        // first-start fragments are in place before a test reads them.
        for (int i = 0; i < 12; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return activity;
    }
}
