package se.synenia.media.reader.issuemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.IssuesDataSource;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Offline download as the start page's download button runs it (DownloadViewHelper: the issue is
 * in IssueInfoCache, then PrenlyIssueManager.downloadIssue), and deletion as the start page's
 * delete runs it (PrenlyIssueManager.deleteDownloadedIssue), against the stand-in content server.
 */
@RunWith(ContentServerRunner.class)
public class IssueDownloadTest {

    private final PrenlyIssueManager manager = PrenlyIssueManager.getInstance();

    /** Loads title 1's issues into the app's cache as the start page carousel does; returns the one asked for. */
    private IssueIdentifier cachedIssue(String issueId) {
        List<IssueInfo> issues = manager.requestCarouselIssues(Collections.singletonList(1), 60, 0, false).getData();
        IssueInfoCache.update(1, issues);
        IssueIdentifier ident = new IssueIdentifier("1", issueId);
        assertNotNull(issueId + " in the cache", IssueInfoCache.get(ident));
        return ident;
    }

    /** Starts the download and waits for its end: "downloaded", "denied" or "failed". */
    private String download(IssueIdentifier ident) throws InterruptedException {
        BlockingQueue<String> end = new LinkedBlockingQueue<>();
        manager.downloadIssue(ident, new IssueManager.DownloadIssueCallback() {
            @Override public void onDownloadStarted() {}
            @Override public void onDownloadProgress(int percent) {}
            @Override public void onDownloaded(IssueIdentifier[] issues) { end.add("downloaded"); }
            @Override public void onFail(Throwable error) { end.add("failed"); }
            @Override public void onAccessDenied() { end.add("denied"); }
        });
        for (int i = 0; i < 300; i++) {
            String result = end.poll(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("download of " + ident + " did not end");
    }

    @Test
    public void freeIssueIsStoredForOfflineReadingThenDeleted() throws Exception {
        IssueIdentifier ident = cachedIssue("courier-3");

        assertEquals("downloaded", download(ident));
        assertTrue(IssueInfoCache.get(ident).isAvailableOffline());
        assertTrue(IssuesDataSource.getIssue(ident).isAvailableOffline());
        assertTrue(IssueInfoCache.getDownloadedIssues().stream().anyMatch(i -> ident.equals(i.getIdentifier())));
        File dir = new File(StorageUtils.getIssueDir(ident));
        assertTrue(new File(dir, "issue.json").isFile());
        assertTrue(new File(dir, "articles.json").isFile());
        assertTrue("media on disk", new File(StorageUtils.getMediaDir(ident)).list().length > 0);
        // The manager marks the issue downloaded on its own thread right after the callback.
        manager.downloadedIssuesStream().filter(list -> list.stream().anyMatch(i -> ident.equals(i.getIdentifier())))
                .timeout(10, TimeUnit.SECONDS).blockingFirst();
        Thread.sleep(200);

        manager.deleteDownloadedIssue(ident);
        assertFalse(dir.exists());
        assertFalse(IssueInfoCache.get(ident).isAvailableOffline());
        assertNull(IssueInfoCache.get(ident).getDownloadedDate());
        assertFalse(IssuesDataSource.getIssue(ident).isAvailableOffline());
        assertFalse(manager.downloadedIssuesStream().blockingFirst().stream().anyMatch(i -> ident.equals(i.getIdentifier())));
    }

    @Test
    public void subscriptionIssueWithoutUserIsNotStored() throws Exception {
        IssueIdentifier ident = cachedIssue("courier-1");

        assertEquals("denied", download(ident));
        assertFalse(IssueInfoCache.get(ident).isAvailableOffline());
        assertFalse(new File(StorageUtils.getIssueDir(ident), "issue.json").exists());
        assertFalse(manager.downloadedIssuesStream().blockingFirst().stream().anyMatch(i -> ident.equals(i.getIdentifier())));
    }
}
