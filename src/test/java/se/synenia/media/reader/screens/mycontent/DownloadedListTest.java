/*
 * Checks the Downloaded list under My content. Two Courier issues are first reset to not
 * downloaded, since app data persists across tests, and are then downloaded older then newer. The
 * test opens My content, switches to Downloaded, and waits until both rows are laid out with
 * fetched covers before checking their order. It then deletes the older issue through its row and
 * the confirmation dialog. Finally it checks that the issue's JSON, media folder and offline flag
 * are gone while the newer issue's files remain.
 */
package se.synenia.media.reader.screens.mycontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.IssuesDataSource;
import se.synenia.media.reader.issuemanager.IssueDownloadTest;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.adapter.viewholder.IssueViewHolder;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * My content's Downloaded list shows the issues downloaded with their covers,
 * the latest download first; deleting one there removes its files and its row.
 */
@RunWith(ContentServerRunner.class)
public class DownloadedListTest {

    /**
     * Both issues share title "1"; the order they are downloaded in, not their names, sets the
     * expected list order.
     */
    private final IssueIdentifier older = new IssueIdentifier("1", "courier-3");
    private final IssueIdentifier newer = new IssueIdentifier("1", "courier-4");

    /** The app's data outlives a test here: both issues start out not downloaded. */
    @Before
    public void nothingDownloaded() {
        PrenlyIssueManager.getInstance().deleteDownloadedIssue(older);
        PrenlyIssueManager.getInstance().deleteDownloadedIssue(newer);
    }

    @Test
    public void downloadedListShowsTheLatestFirstWithCoversAndDeletes() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        // The newer issue is downloaded second, so it is the latest download and must be listed
        // first.
        IssueDownloadTest.downloadLoadedIssue(older);
        IssueDownloadTest.downloadLoadedIssue(newer);

        ViewGroup tabs = (ViewGroup) start.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        // Item 3 of the bottom navigation opens My content; the tab layout appears only after that
        // screen is created.
        tabs.getChildAt(3).performClick();
        ContentServerRunner.waitUntil(() -> start.findViewById(R.id.my_content_tab_layout) != null);
        TabLayout myContentTabs = start.findViewById(R.id.my_content_tab_layout);
        // Tab 1 is the Downloaded list.
        myContentTabs.getTabAt(1).select();
        List<IssueViewHolder> rows = new ArrayList<>();
        // Each poll refills the same list, so after the wait rows holds the final read.
        ContentServerRunner.waitUntil(() -> rows(start, rows).size() == 2 && rows.stream().allMatch(DownloadedListTest::hasCover));
        assertEquals(2, rows.size());
        assertEquals(IssueInfoCache.get(newer).getName(), name(rows.get(0)));
        assertEquals(IssueInfoCache.get(older).getName(), name(rows.get(1)));
        assertTrue(rows.stream().allMatch(DownloadedListTest::hasCover));

        // On a downloaded row this button deletes, asking for confirmation first.
        rows.get(1).itemView.findViewById(R.id.download_button).performClick();
        // Idling lets the dialog be shown before it is fetched as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        ContentServerRunner.waitUntil(() -> rows(start, rows).size() == 1);
        assertEquals(1, rows.size());
        assertEquals(IssueInfoCache.get(newer).getName(), name(rows.get(0)));
        // The start page keeps its cover thumbnails in the issue's folder; the issue itself is gone.
        assertFalse(new File(StorageUtils.getIssueDir(older), "issue.json").exists());
        // Both the media folder and the issue's offline flag must be cleared, not just the JSON.
        assertFalse(new File(StorageUtils.getMediaDir(older)).exists());
        assertFalse(IssuesDataSource.getIssue(older).isAvailableOffline());
        assertTrue(new File(StorageUtils.getIssueDir(newer), "issue.json").isFile());
    }

    /** The issue rows of the Downloaded list, in the list's order. */
    private static List<IssueViewHolder> rows(StartPageActivity start, List<IssueViewHolder> rows) {
        // The caller's list is cleared and refilled so one list can be reused across polls. A
        // missing list view yields no rows.
        rows.clear();
        RecyclerView list = start.findViewById(R.id.my_content_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof IssueViewHolder) {
                rows.add((IssueViewHolder) holder);
            }
        }
        // Child views need not be in adapter order, so rows are sorted by adapter position to
        // match what is shown.
        rows.sort((a, b) -> a.getAdapterPosition() - b.getAdapterPosition());
        return rows;
    }

    private static String name(IssueViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.issue_name)).getText().toString();
    }

    /** A cover fetched from the server, not the placeholder the row starts with. */
    private static boolean hasCover(IssueViewHolder row) {
        ImageView cover = row.itemView.findViewById(R.id.issue_item_image);
        // A cover counts only when its drawable was not created from the placeholder resource.
        return cover.getDrawable() != null
                && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.placeholder_issue;
    }
}
