package se.synenia.media.reader.reporting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.widget.startpage.IssueViewHolder;
import timber.log.Timber;

/** Opening the app and then an issue's pages sends their analytics events, with their data, to the reporter. */
@RunWith(ContentServerRunner.class)
public class AnalyticsTest {

    @Test
    public void openingTheAppAndAnIssueReachTheReporter() throws Exception {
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

            IssueViewHolder[] cover = new IssueViewHolder[1];
            ContentServerRunner.waitUntil(() -> (cover[0] = findCover(start.getWindow().getDecorView())) != null);
            cover[0].itemView.performClick();
            // The reader's start is the one with a component; earlier ones (the start page's own) come first.
            Intent[] opened = new Intent[1];
            ContentServerRunner.waitUntil(() -> {
                for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
                    opened[0] = next.getComponent() != null ? next : opened[0];
                }
                return opened[0] != null;
            });
            Robolectric.buildActivity(ReplicaActivity.class, opened[0]).setup();
            ContentServerRunner.waitUntil(() -> has(events, "replica_page_open", "publication_uid=courier-3"));
            assertTrue(events.toString(), has(events, "replica_page_open", "publication_uid=courier-3", "title_uid=1", "page_number=1"));
        } finally {
            Timber.uproot(reporterLog);
        }
    }

    private static boolean has(List<String> events, String name, String... data) {
        return events.stream().anyMatch(event -> event.startsWith("Analytics event " + name + " ")
                && List.of(data).stream().allMatch(event::contains));
    }

    private static IssueViewHolder findCover(View view) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof IssueViewHolder && ((IssueViewHolder) holder).getIssueIdentifier() != null
                        && "courier-3".equals(((IssueViewHolder) holder).getIssueIdentifier().getIssueId())) {
                    return (IssueViewHolder) holder;
                }
                if (holder instanceof IssueViewHolder && list.getLayoutManager().canScrollHorizontally() && i == 0) {
                    list.scrollBy(list.getWidth() / 2, 0); // swipes the carousel along
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            IssueViewHolder holder = findCover(((ViewGroup) view).getChildAt(i));
            if (holder != null) {
                return holder;
            }
        }
        return null;
    }
}
