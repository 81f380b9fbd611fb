/*
 * Opens the automatic downloads screen through the settings tab and checks the title check boxes
 * against the switch. It also checks that a ticked box is kept when the app is launched again.
 * Each check box is found by a view id equal to its title's id, so titles 1 to 3 map to boxes 1 to
 * 3.
 */
package se.synenia.media.reader.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsActivity;

/**
 * The automatic downloads screen lists the titles; switched on it ticks the configuration's
 * preselected title, and a changed choice is there again after the app starts anew.
 */
@RunWith(ContentServerRunner.class)
public class AutomaticDownloadsTest {

    @Test
    public void preselectedTitleIsOnAndAChangedChoiceStays() throws Exception {
        ActivityController<AutomaticDownloadsActivity> screen = open(ContentServerRunner.launchStartPage());
        LinearLayout list = screen.get().findViewById(R.id.automatic_download_title_list);
        List<String> names = ContentServerRunner.texts(list);
        // The rows' texts in list order.
        assertEquals(List.of("Morning Courier", "Weekend Extra", "Garden Monthly"), names);
        // Before the switch is turned on, the list is hidden.
        assertEquals(View.GONE, list.getVisibility());

        screen.get().findViewById(R.id.automatic_download_switch).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Title 1 is the configuration's preselected title; the other two start unticked.
        assertTrue(box(list, 1).isChecked());
        assertFalse(box(list, 2).isChecked());
        assertFalse(box(list, 3).isChecked());
        // Title 3 is ticked, then the screen is destroyed, so the later checks can only pass if
        // the choice was saved.
        box(list, 3).performClick();
        screen.pause().stop().destroy();

        // The app starts again.
        ActivityController<AutomaticDownloadsActivity> again = open(ContentServerRunner.launchStartPageAgain());
        LinearLayout listAgain = again.get().findViewById(R.id.automatic_download_title_list);
        assertEquals(View.VISIBLE, listAgain.getVisibility());
        assertTrue(box(listAgain, 1).isChecked());
        assertFalse(box(listAgain, 2).isChecked());
        assertTrue(box(listAgain, 3).isChecked());
    }

    @Test
    public void switchedOffAndOnTheLastRowIsClearedLikeTheOthers() throws Exception {
        ActivityController<AutomaticDownloadsActivity> screen = open(ContentServerRunner.launchStartPage());
        LinearLayout list = screen.get().findViewById(R.id.automatic_download_title_list);
        View downloadSwitch = screen.get().findViewById(R.id.automatic_download_switch);
        downloadSwitch.performClick();
        box(list, 3).performClick();

        // Switching off clears every box, title 3 included; switching on again restores only the
        // preselected title 1.
        downloadSwitch.performClick();
        assertFalse(box(list, 3).isChecked());
        downloadSwitch.performClick();
        assertTrue(box(list, 1).isChecked());
        assertFalse(box(list, 3).isChecked());
    }

    private static ActivityController<AutomaticDownloadsActivity> open(StartPageActivity start) throws InterruptedException {
        ActivityController<AutomaticDownloadsActivity> screen =
                AutomaticDeleteTest.openFromSettings(start, R.id.automatic_download_button, AutomaticDownloadsActivity.class);
        LinearLayout list = screen.get().findViewById(R.id.automatic_download_title_list);
        // Waits for all three title rows, so the box lookups that follow find their views.
        ContentServerRunner.waitUntil(() -> list.getChildCount() == 3);
        return screen;
    }

    /** Each title's check box has the title's id. */
    private static CheckBox box(LinearLayout list, int titleId) {
        // The title id doubles as the view id, so box(list, 3) is the box of title 3.
        return list.findViewById(titleId);
    }
}
