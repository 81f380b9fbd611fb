/*
 * Checks analytics reporting end to end by capturing log lines that start with "Analytics event "
 * through a Timber tree planted for the test. It launches the start page and waits for the
 * app-open event. It then taps an issue cover, starts the replica screen with the returned intent,
 * and waits for the first page-open event. The tree is uprooted and start pages closed in finally,
 * so a failed step leaves nothing behind for later tests.
 */
package se.synenia.media.reader.reporting;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import timber.log.Timber;

/** Opening the app and then an issue's pages sends their analytics events, with their data, to the reporter. */
@RunWith(ContentServerRunner.class)
public class AnalyticsTest {

    @Test
    public void openingTheAppAndAnIssueReachTheReporter() throws Exception {
        // Messages are added by whichever thread logs while the test thread streams over the list,
        // so a copy-on-write list avoids concurrent modification.
        List<String> events = new CopyOnWriteArrayList<>();
        Timber.Tree reporterLog = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                if (message.startsWith("Analytics event ")) {
                    events.add(message);
                }
            }
        };
        Timber.plant(reporterLog);
        try {
            StartPageActivity start = ContentServerRunner.launchStartPage();
            // Notifications are on until the user turns them off.
            ContentServerRunner.waitUntil(() -> has(events, "prenly_app_open", "push_notifications_enabled=1"));
            assertTrue(events.toString(), has(events, "prenly_app_open", "push_notifications_enabled=1"));

            Intent opened = ContentServerRunner.tapCover(start, "courier-3");
            ActivityController<ReplicaActivity> replica = Robolectric.buildActivity(ReplicaActivity.class, opened).setup();
            ContentServerRunner.waitUntil(() -> has(events, "replica_page_open", "publication_uid=courier-3"));
            // The wait keys on the publication alone; the assert also requires the title and page
            // number in the same message.
            assertTrue(events.toString(), has(events, "replica_page_open", "publication_uid=courier-3", "title_uid=1", "page_number=1"));
            replica.close();
        } finally {
            Timber.uproot(reporterLog);
            ContentServerRunner.closeStartPages();
        }
    }

    /**
     * The trailing space after the name stops "prenly_app_open" from matching a longer event name.
     * Each data string only has to appear somewhere in the message, and with no data the name
     * alone decides.
     */
    private static boolean has(List<String> events, String name, String... data) {
        return events.stream().anyMatch(event -> event.startsWith("Analytics event " + name + " ")
                && List.of(data).stream().allMatch(event::contains));
    }
}
