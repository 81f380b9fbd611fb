package se.synenia.media.reader.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.Dispatchers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl;
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * A silent push for a title chosen in automatic downloads: the worker that the push schedules,
 * started with the push's data, downloads the issue; a push older than a day downloads nothing.
 */
@RunWith(ContentServerRunner.class)
public class DownloadFromPushWorkerTest {

    private final IssueIdentifier issue = new IssueIdentifier("1", "courier-3");
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The app's data outlives a test here: the issue starts out not downloaded. */
    @Before
    public void nothingDownloaded() {
        PrenlyIssueManager.getInstance().deleteDownloadedIssue(issue);
    }

    @Test
    public void silentPushDownloadsTheIssueAndAnOldPushDoesNot() throws Exception {
        // The start page has loaded the titles and issues; the Courier downloads by itself.
        ContentServerRunner.launchStartPage();
        ContentServerRunner.waitUntil(() -> IssueInfoCache.get(issue) != null);
        new AutomaticDownloadManagerImpl(new AutomaticDownloadPreferenceStorage()).registerAutomaticDownload(Set.of(1));

        long dayAndHourAgo = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25);
        assertEquals(ListenableWorker.Result.retry(), work(dayAndHourAgo));
        assertFalse(new File(StorageUtils.getIssueDir(issue), "issue.json").exists());

        assertEquals(ListenableWorker.Result.success(), work(System.currentTimeMillis()));
        assertTrue(IssueInfoCache.get(issue).isAvailableOffline());
        assertTrue(new File(StorageUtils.getIssueDir(issue), "issue.json").isFile());
    }

    /** Runs the worker with the data PrenlyIssueManager.startDownloadIssueJob gives it for a push sent then. */
    private ListenableWorker.Result work(long sentTime) throws Exception {
        Data data = new Data.Builder()
                .putString(DownloadFromPushWorker.TITLE_ID, issue.getTitleId() + "")
                .putString(DownloadFromPushWorker.ISSUE_ID, issue.getIssueId())
                .putLong(DownloadFromPushWorker.SENT_TIME, sentTime)
                .build();
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), data, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, executor, Dispatchers.getDefault(),
                new WorkManagerTaskExecutor(executor), null, null, null);
        DownloadFromPushWorker worker = new DownloadFromPushWorker(RuntimeEnvironment.getApplication(), parameters);
        Future<ListenableWorker.Result> result = executor.submit(worker::doWork);
        ContentServerRunner.waitUntil(result::isDone);
        return result.get(1, TimeUnit.SECONDS);
    }
}
