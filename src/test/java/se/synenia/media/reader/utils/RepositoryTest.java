/*
 * Sends one request of each kind through the Repository that RepositoryFactory provides, against
 * the server that ContentServerRunner sets up. The first test goes in this order: app
 * configuration, an issue, its cover URL and DownloadIssueMediaJob, a bundle token, then a full
 * bundle download through IssueDownloadService. The download's result arrives on a callback and
 * reaches the test thread through a BlockingQueue. The second test checks how sign-in maps to
 * HttpError types: a wrong password gives ValidationFailedError, and a subscription issue after a
 * good sign-in gives SubscriptionRequired.
 */
package se.synenia.media.reader.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

import kotlin.Unit;
import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.BundleResponse;
import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.job.DownloadIssueMediaJob;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;

/** One request of each kind through the app's Repository and jobs against the stand-in content server. */
@RunWith(ContentServerRunner.class)
public class RepositoryTest {

    /**
     * courier-3 is fetched and downloaded without signing in. courier-1 is expected to need a
     * subscription even for the signed-in test account.
     */
    private static final IssueIdentifier FREE_ISSUE = new IssueIdentifier(1, "courier-3");
    private static final IssueIdentifier SUBSCRIPTION_ISSUE = new IssueIdentifier(1, "courier-1");

    @Test
    public void restRpcMediaAndBundleRequestsReachTheContentServer() throws InterruptedException {
        Repository repo = RepositoryFactory.INSTANCE.obtainRepo();

        DataResult<AppConfig> config = repo.requestAppConfiguration(true);
        // Each success assert carries the result's error as its message, so a failure shows why
        // the request failed.
        assertTrue(String.valueOf(config.getError()), config.indicatesSuccess());
        assertEquals("Daily Reader", config.getData().getAppName());

        DataResult<Issue> issue = repo.requestIssue(FREE_ISSUE, false);
        assertTrue(String.valueOf(issue.getError()), issue.indicatesSuccess());
        assertEquals("courier-3", issue.getData().getId());

        // The cover as the image loader's fetcher downloads it: the app's media URL, then its job.
        Media cover = issue.getData().getThumbnail();
        // The expected URL is the reader.contentUrl system property, the media path with title 1,
        // the media id, and the requested width of 300 as a query.
        URL coverUrl = MediaThumbnailUtil.INSTANCE.getMediaThumbnailUrl(1, cover, 300);
        assertEquals(System.getProperty("reader.contentUrl") + "/api/v2/media/get/1/" + cover.getId() + "?width=300",
                String.valueOf(coverUrl));
        List<Media> fetched = new ArrayList<>();
        // The callback collects what the job reports. It returns Unit.INSTANCE because the job
        // takes a Kotlin function.
        DownloadIssueMediaJob mediaJob = MediaThumbnailUtil.INSTANCE.createDownloadJobForMediaThumbnail(FREE_ISSUE, cover, 300,
                (media, alreadyPresent) -> {
                    fetched.add(media);
                    return Unit.INSTANCE;
                });
        // run() is called directly, so the job has finished before the next assert reads fetched.
        mediaJob.run();
        assertEquals(List.of(cover), fetched);
        assertFalse(MediaThumbnailUtil.INSTANCE.getExistingThumbnailPath(FREE_ISSUE, cover).isEmpty());

        DataResult<BundleResponse> token = repo.requestBundleToken(FREE_ISSUE, null, false);
        assertTrue(String.valueOf(token.getError()), token.indicatesSuccess());
        // The bundle URL must be the bundles path on the same content URL followed by the returned
        // token.
        assertEquals(System.getProperty("reader.contentUrl") + "/api/v2/bundles/" + token.getData().getToken(), token.getData().getUrl());
        // The bundle as the app downloads it: the download service posts DownloadIssueBundleJob.
        BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        IssueDownloadService.startIssueBundleDownload(FREE_ISSUE, false, new BundleCallback(outcome));
        // Waits up to 30 seconds. A timeout gives null, which fails the instanceof check with the
        // message "null".
        Object result = outcome.poll(30, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result instanceof IssueIdentifier[]);
        assertArrayEquals(new IssueIdentifier[]{FREE_ISSUE}, (IssueIdentifier[]) result);
        // An issue.json in the issue's storage directory shows that the downloaded bundle's files
        // were stored there.
        assertTrue(new File(StorageUtils.getIssueDir(FREE_ISSUE), "issue.json").isFile());
    }

    @Test
    public void aWrongPasswordFailsSignInAndASubscriptionIssueNeedsASubscription() {
        Repository repo = RepositoryFactory.INSTANCE.obtainRepo();
        Throwable wrong = repo.authenticate("bert", "wrong", null).getError();
        // invalid_login_credentials: the error the login dialog shows its wrong-credentials message for
        assertTrue(String.valueOf(wrong), wrong instanceof HttpError.ValidationFailedError);

        ApiEmptyResponse signIn = repo.authenticate("bert", "bert123", null);
        assertTrue(String.valueOf(signIn.getError()), signIn.indicatesSuccess());
        DataResult<Issue> issue = repo.requestIssue(SUBSCRIPTION_ISSUE, false);
        assertTrue(String.valueOf(issue.getError()), issue.getError() instanceof HttpError.SubscriptionRequired);
    }

    /**
     * Puts one item in the queue for each outcome that arrives: the id array on success, the
     * Throwable on failure, or a string when access is denied. Only an id array passes the test's
     * instanceof check. The progress and ready callbacks do nothing.
     */
    private static final class BundleCallback extends IssueDownloadService.BasicCallback {
        private final BlockingQueue<Object> outcome;

        BundleCallback(BlockingQueue<Object> outcome) {
            this.outcome = outcome;
        }

        @Override public void onDownloaded(IssueIdentifier[] ids) { outcome.add(ids); }
        @Override public void onFail(Throwable error) { outcome.add(error); }
        @Override public void onAccessDenied() { outcome.add("access denied"); }
        @Override public void onIssueReady(IssueIdentifier context, Issue issue, int partId, int articleId, int spreadId) { }
        @Override public void hideProgressBar() { }
        @Override public void onDownloadStarted() { }
        @Override public void onDownloadProgress(long done, long total) { }
    }
}
