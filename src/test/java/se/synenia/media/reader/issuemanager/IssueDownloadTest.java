/*
 * Exercises offline download and deletion of issues through the shared PrenlyIssueManager, both by
 * calling the manager directly and by tapping the start page carousel, against the content server
 * that ContentServerRunner runs. Each download is checked in four places that must agree:
 * IssueInfoCache, IssuesDataSource, the issue and media directories from StorageUtils, and the
 * manager's downloadedIssuesStream. Direct downloads need the issue already in IssueInfoCache, so
 * cachedIssue or downloadLoadedIssue runs before download. Carousel tests find the issue's cell by
 * walking the view tree, because cells are bound lazily, and then wait on the cell's buttons to
 * follow the download's progress. The public static helpers give the same steps to callers outside
 * the class.
 */
package se.synenia.media.reader.issuemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.IssuesDataSource;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.widget.startpage.CarouselAdapter;
import se.synenia.media.reader.widget.startpage.IssueViewData;
import se.synenia.media.reader.widget.startpage.IssueViewHolder;

/**
 * Offline download as the start page's download button runs it (DownloadViewHelper: the issue is
 * in IssueInfoCache, then PrenlyIssueManager.downloadIssue), and deletion as the start page's
 * delete runs it (PrenlyIssueManager.deleteDownloadedIssue), against the stand-in content server;
 * then the start page's own download button, offline opening and a bundle that breaks off.
 */
@RunWith(ContentServerRunner.class)
public class IssueDownloadTest {

    private final PrenlyIssueManager manager = PrenlyIssueManager.getInstance();

    /** The app's data outlives a test here: the free Courier issues start out not downloaded. */
    @Before
    public void nothingDownloaded() {
        // Clears the two issues the tests here download successfully; courier-1 is expected to be
        // denied, so it is not cleared.
        for (String issueId : new String[] {"courier-3", "courier-4"}) {
            manager.deleteDownloadedIssue(new IssueIdentifier("1", issueId));
        }
    }

    /** Loads title 1's issues into the app's cache as the start page carousel does; returns the one asked for. */
    private IssueIdentifier cachedIssue(String issueId) {
        // getData() returns the carousel list for title 1 directly, and storing it under title 1
        // puts each issue's info where the download path looks it up.
        List<IssueInfo> issues = manager.requestCarouselIssues(Collections.singletonList(1), 60, 0, false).getData();
        IssueInfoCache.update(1, issues);
        IssueIdentifier ident = new IssueIdentifier("1", issueId);
        // Fails here with the issue id in the message if the server's listing lacks the issue,
        // rather than later with a null from the cache.
        assertNotNull(issueId + " in the cache", IssueInfoCache.get(ident));
        return ident;
    }

    /** Starts the download and waits for its end: "downloaded", "denied" or "failed". */
    private static String download(IssueIdentifier ident) throws InterruptedException {
        // The callbacks may arrive off the test thread, so the queue hands the first end result
        // across; start and progress callbacks are ignored.
        BlockingQueue<String> end = new LinkedBlockingQueue<>();
        PrenlyIssueManager.getInstance().downloadIssue(ident, new IssueManager.DownloadIssueCallback() {
            @Override public void onDownloadStarted() {}
            @Override public void onDownloadProgress(int percent) {}
            @Override public void onDownloaded(IssueIdentifier[] issues) { end.add("downloaded"); }
            @Override public void onFail(Throwable error) { end.add("failed"); }
            @Override public void onAccessDenied() { end.add("denied"); }
        });
        // Polls at most 300 times for 100 ms, about 30 seconds, and idles the main looper each
        // round so that work posted to the main thread actually runs and can reach a callback.
        for (int i = 0; i < 300; i++) {
            String result = end.poll(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // Returns the first end result only; any later callback stays in the queue unread.
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("download of " + ident + " did not end");
    }

    @Test
    public void freeIssueIsStoredForOfflineReadingThenDeleted() throws Exception {
        IssueIdentifier ident = cachedIssue("courier-3");

        // A free issue downloads with no signed-in user.
        assertEquals("downloaded", download(ident));
        // The flag must be set both in the in-memory cache and in the database record.
        assertTrue(IssueInfoCache.get(ident).isAvailableOffline());
        assertTrue(IssuesDataSource.getIssue(ident).isAvailableOffline());
        assertTrue(IssueInfoCache.getDownloadedIssues().stream().anyMatch(i -> ident.equals(i.getIdentifier())));
        // The issue directory must hold both JSON files, and the media directory at least one
        // entry.
        File dir = new File(StorageUtils.getIssueDir(ident));
        assertTrue(new File(dir, "issue.json").isFile());
        assertTrue(new File(dir, "articles.json").isFile());
        assertTrue("media on disk", new File(StorageUtils.getMediaDir(ident)).list().length > 0);
        // The manager marks the issue downloaded on its own thread right after the callback.
        manager.downloadedIssuesStream().filter(list -> list.stream().anyMatch(i -> ident.equals(i.getIdentifier())))
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        // A short extra pause after the stream reports the issue, so the manager's thread finishes
        // before deletion starts.
        Thread.sleep(200);

        // Deletion runs synchronously here: every check below follows at once with no waiting.
        manager.deleteDownloadedIssue(ident);
        assertFalse(dir.exists());
        assertFalse(IssueInfoCache.get(ident).isAvailableOffline());
        // Deletion also resets the downloaded date to null, not just the offline flag.
        assertNull(IssueInfoCache.get(ident).getDownloadedDate());
        assertFalse(IssuesDataSource.getIssue(ident).isAvailableOffline());
        // blockingFirst takes the list the stream currently holds, which must no longer contain
        // the issue.
        assertFalse(manager.downloadedIssuesStream().blockingFirst().stream().anyMatch(i -> ident.equals(i.getIdentifier())));
    }

    @Test
    public void subscriptionIssueWithoutUserIsNotStored() throws Exception {
        // courier-1 is a subscription issue, and no user is signed in during this test.
        IssueIdentifier ident = cachedIssue("courier-1");

        // A denied download leaves no issue.json behind and does not add the issue to the
        // downloaded list.
        assertEquals("denied", download(ident));
        assertFalse(IssueInfoCache.get(ident).isAvailableOffline());
        assertFalse(new File(StorageUtils.getIssueDir(ident), "issue.json").exists());
        assertFalse(manager.downloadedIssuesStream().blockingFirst().stream().anyMatch(i -> ident.equals(i.getIdentifier())));
    }

    @Test
    public void startPageDownloadShowsProgressThenDownloadedAndOpensOffline() throws Exception {
        // This test uses courier-4, so it does not depend on courier-3, which the other tests
        // download and delete.
        StartPageActivity start = ContentServerRunner.launchStartPage();
        View cell = downloadCell(start, "courier-4");
        cell.findViewById(R.id.download_issue_button).performClick();
        // Right after the click, the progress bar has replaced the download button without any
        // waiting.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.download_progress_bar).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.download_issue_button).getVisibility());
        // The remove-download button appears only once the download has finished, so it marks
        // completion.
        ContentServerRunner.waitUntil(() -> cell.findViewById(R.id.issue_remove_download).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.issue_remove_download).getVisibility());
        assertEquals(View.GONE, cell.findViewById(R.id.download_progress_bar).getVisibility());

        // With the server stopped, the issue can only open from files on disk; the finally block
        // starts it again for later tests.
        ContentServerRunner.setServerRunning(false);
        try {
            cell.performClick();
            Intent[] opened = new Intent[1];
            ContentServerRunner.waitUntil(() -> {
                // Drains every started intent and keeps the last one that names a component,
                // skipping intents without one.
                for (Intent next; (next = shadowOf(start).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() != null) {
                        opened[0] = next;
                    }
                }
                return opened[0] != null;
            });
            assertEquals(ReplicaActivity.class.getName(), opened[0].getComponent().getClassName());
            // Robolectric records started activities but does not launch them, so the replica
            // screen is built from the recorded intent.
            ReplicaActivity replica = Robolectric.buildActivity(ReplicaActivity.class, opened[0]).setup().get();
            List<ReplicaPageView> pages = new java.util.ArrayList<>();
            // Collects pages afresh each round, since the screen builds them over time, and waits
            // until a laid-out page has its media, which here can only come from disk.
            ContentServerRunner.waitUntil(() -> {
                pages.clear();
                collectPages(replica.getWindow().getDecorView(), pages);
                return pages.stream().anyMatch(page -> page.getWidth() > 0 && page.mediaAvailable());
            });
            assertTrue(pages.toString(), pages.stream().anyMatch(page -> page.getWidth() > 0 && page.mediaAvailable()));
        } finally {
            ContentServerRunner.setServerRunning(true);
        }
    }

    @Test
    public void bundleCutOffHalfWayFailsLeavesNothingAndASecondTryCompletes() throws Exception {
        // @Before has removed any earlier download of courier-3, so this test starts with nothing
        // on disk.
        IssueIdentifier ident = new IssueIdentifier("1", "courier-3");
        StartPageActivity start = ContentServerRunner.launchStartPage();
        View cell = downloadCell(start, "courier-3");
        View button = cell.findViewById(R.id.download_issue_button);
        // Makes the server break off only the next bundle it sends; the second click below gets a
        // whole one.
        ContentServerRunner.cutNextBundle();
        button.performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.download_progress_bar).getVisibility());
        // The failure text comes from the base module's resources, not this module's R.
        String failure = start.getString(se.synenia.media.reader.base.R.string.fetch_issue_all_failed);
        View decor = start.getWindow().getDecorView();
        // Waits for both signs of failure: the download button is back and the failure text is
        // shown somewhere in the window.
        ContentServerRunner.waitUntil(() -> button.getVisibility() == View.VISIBLE && ContentServerRunner.texts(decor).contains(failure));
        assertTrue(ContentServerRunner.texts(decor).contains(failure));
        assertEquals(View.VISIBLE, button.getVisibility());
        // The broken-off bundle must leave no partial directory, cache flag or downloaded-list
        // entry.
        assertFalse(new File(StorageUtils.getIssueDir(ident)).exists());
        assertFalse(IssueInfoCache.get(ident).isAvailableOffline());
        assertFalse(manager.downloadedIssuesStream().blockingFirst().stream().anyMatch(i -> ident.equals(i.getIdentifier())));

        // Clicks the same button view again, which the adapter keeps for the cell.
        button.performClick();
        ContentServerRunner.waitUntil(() -> cell.findViewById(R.id.issue_remove_download).getVisibility() == View.VISIBLE);
        assertTrue(IssueInfoCache.get(ident).isAvailableOffline());
        assertTrue(new File(StorageUtils.getIssueDir(ident), "issue.json").isFile());
    }

    /** Downloads the issue as the start page's download button does, once the start page has loaded it. */
    public static void downloadLoadedIssue(IssueIdentifier ident) throws InterruptedException {
        // Waits until the start page's own loading has put the issue into IssueInfoCache, which
        // the download relies on.
        ContentServerRunner.waitUntil(() -> IssueInfoCache.get(ident) != null);
        assertEquals("downloaded", download(ident));
    }

    /** Taps download on the issue's start page cell and waits until the cell shows it downloaded. */
    public static void downloadFromStartPage(StartPageActivity start, String issueId) throws InterruptedException {
        // Same steps as the start page test, without its checks on the progress bar.
        View cell = downloadCell(start, issueId);
        cell.findViewById(R.id.download_issue_button).performClick();
        ContentServerRunner.waitUntil(() -> cell.findViewById(R.id.issue_remove_download).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.issue_remove_download).getVisibility());
    }

    /** The cell of the issue in the start page carousel that has download buttons, once they show. */
    public static View downloadCell(StartPageActivity start, String issueId) throws InterruptedException {
        // A one-element array lets the polling lambda hand the found cell back.
        View[] cell = new View[1];
        // Searches from the decor view on every round because the carousel binds cells, and
        // scrolls toward them, only between rounds.
        ContentServerRunner.waitUntil(() -> (cell[0] = findDownloadCell(start.getWindow().getDecorView(), issueId)) != null);
        // On timeout, the message dumps every carousel's cells through describe().
        assertNotNull(issueId + " with a download button " + describe(start.getWindow().getDecorView()), cell[0]);
        return cell[0];
    }

    /**
     * Depth-first search through the view tree; nested carousels are found because RecyclerViews
     * are searched into as well.
     */
    private static View findDownloadCell(View view, String issueId) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof CarouselAdapter) {
            RecyclerView list = (RecyclerView) view;
            SortedList<?> items = ((CarouselAdapter) list.getAdapter()).getIssueList();
            for (int i = 0; i < items.size(); i++) {
                if (issueId.equals(((IssueViewData) items.get(i)).getIssueId())) {
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                    if (holder == null) {
                        // The issue's cell is not laid out yet, so the carousel scrolls to it and
                        // this round returns null; a later round finds the holder.
                        list.scrollToPosition(i);
                    } else if (holder.itemView.findViewById(R.id.corner_download_background).getVisibility() == View.VISIBLE
                            && ((IssueViewHolder) holder).getIssueIdentifier() != null) {
                        // A cell counts only once its download corner is visible and its holder
                        // has an identifier bound.
                        return holder.itemView;
                    }
                }
            }
        }
        // The instanceof test in the loop condition makes leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findDownloadCell(((ViewGroup) view).getChildAt(i), issueId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Builds a one-line dump for each carousel: each issue id, then "-" when no holder is bound,
     * or the corner's visibility as an int and the holder's identifier. For example, "courier-3
     * 0/… courier-4 - | " means courier-3 is bound with its corner visible (View.VISIBLE is 0) and
     * courier-4 is not bound.
     */
    private static String describe(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof CarouselAdapter) {
            RecyclerView list = (RecyclerView) view;
            SortedList<?> items = ((CarouselAdapter) list.getAdapter()).getIssueList();
            for (int i = 0; i < items.size(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                out.append(((IssueViewData) items.get(i)).getIssueId()).append(holder == null ? "-" :
                        holder.itemView.findViewById(R.id.corner_download_background).getVisibility() + "/" + ((IssueViewHolder) holder).getIssueIdentifier()).append(' ');
            }
            out.append("| ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Adds every ReplicaPageView in the tree, including any nested inside another page view.
     */
    private static void collectPages(View view, List<ReplicaPageView> pages) {
        if (view instanceof ReplicaPageView) {
            pages.add((ReplicaPageView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectPages(((ViewGroup) view).getChildAt(i), pages);
        }
    }
}
