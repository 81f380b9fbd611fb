/*
 * Downloads two issues of title 1 with Joda's clock moved three days between them. It then picks
 * two days on the automatic delete screen, starts the app again and checks cache and disk: only
 * the earlier download is gone. openFromSettings is also used by AutomaticDownloadsTest; it taps
 * the last bottom tab and then a settings row, and builds the activity from the intent that row
 * started.
 */
package se.synenia.media.reader.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.issuemanager.IssueDownloadTest;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.settings.automaticdelete.AutomaticDeleteActivity;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Automatic delete set to two days in settings removes an issue downloaded longer ago than that
 * when the configuration next arrives, and keeps a newer one.
 */
@RunWith(ContentServerRunner.class)
public class AutomaticDeleteTest {

    private final IssueIdentifier older = new IssueIdentifier("1", "courier-3");
    private final IssueIdentifier newer = new IssueIdentifier("1", "courier-4");

    /** The app's data outlives a test here: both issues start out not downloaded. */
    @Before
    public void nothingDownloaded() {
        // Clearing both issues first means each later assertion reflects this test's downloads
        // only.
        PrenlyIssueManager.getInstance().deleteDownloadedIssue(older);
        PrenlyIssueManager.getInstance().deleteDownloadedIssue(newer);
    }

    @Test
    public void twoDaysRemovesAnOlderDownloadWhenTheConfigurationNextArrives() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        IssueDownloadTest.downloadLoadedIssue(older);
        // Three days pass before the next download.
        DateTimeUtils.setCurrentMillisOffset(TimeUnit.DAYS.toMillis(3));
        try {
            IssueDownloadTest.downloadLoadedIssue(newer);
            // The restart and the wait for the deletion also run under the shifted clock, so the
            // deletion measures ages from the later time.
            setTwoDaysAndStartAgain(start);
        } finally {
            // The system clock is restored even if a step throws, so later tests see real time.
            DateTimeUtils.setCurrentMillisSystem();
        }
        // Both the cache flag and the issue.json file on disk are checked for each issue.
        assertFalse(IssueInfoCache.get(older).isAvailableOffline());
        assertFalse(new File(StorageUtils.getIssueDir(older), "issue.json").exists());
        assertTrue(IssueInfoCache.get(newer).isAvailableOffline());
        assertTrue(new File(StorageUtils.getIssueDir(newer), "issue.json").isFile());
    }

    private void setTwoDaysAndStartAgain(StartPageActivity start) throws InterruptedException {
        ActivityController<AutomaticDeleteActivity> screen = openFromSettings(start, R.id.automatic_delete_button, AutomaticDeleteActivity.class);
        screen.get().findViewById(R.id.button_two_days).performClick();
        // The radio group must report the two-day button as checked, which shows that the click
        // took.
        assertEquals(R.id.button_two_days, screen.get().<RadioGroup>findViewById(R.id.radiogroup_days).getCheckedRadioButtonId());
        // The settings screen is taken through its lifecycle to destroyed before the app is
        // launched again.
        screen.pause().stop().destroy();

        // The next start brings the configuration again.
        ContentServerRunner.launchStartPageAgain();
        // The wait covers the configuration arriving and the deletion that follows it.
        ContentServerRunner.waitUntil(() -> !IssueInfoCache.get(older).isAvailableOffline());
    }

    /** Taps a settings row and starts the activity it asks for. */
    public static <T extends Activity> ActivityController<T> openFromSettings(StartPageActivity start, int row, Class<T> type)
            throws InterruptedException {
        ViewGroup tabs = (ViewGroup) start.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        ContentServerRunner.waitUntil(() -> tabs.getChildCount() > 0);
        // The last bottom tab is taken to be settings.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        ContentServerRunner.waitUntil(() -> start.findViewById(row) != null);
        start.findViewById(row).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Started intents for other activities are skipped; the loop stops on a match or when no
        // started intents remain.
        while (intent != null && !type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(start).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the new activity to resumed with the intent the row sent.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
