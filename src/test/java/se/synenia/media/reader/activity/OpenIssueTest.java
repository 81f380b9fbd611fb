/*
 * Each test launches the start page through ContentServerRunner, opens an issue by tapping its
 * cover or by calling IssueDownloadService directly, and checks which activity the resulting
 * intent names. The runner's server switch and the download service's static in-progress subject
 * are shared between tests, so a test that stops the server must start it again before it ends.
 */
package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;

/**
 * Tapping an issue on the start page opens the reader its title reads in, or, where the server
 * refuses access, the dialog that asks for it. An open that comes while the issue is still opening
 * is turned away and shows no loading.
 */
@RunWith(ContentServerRunner.class)
public class OpenIssueTest {

    @Test
    public void aReplicaIssueOpensThePageReader() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        Intent opened = ContentServerRunner.tapCover(start, "courier-4");
        assertNotNull(opened);
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void anIssueThatNeedsALoginAsksForItAndOpensAfterSignIn() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        // A null intent means no reader was started, so the tap must have gone down the access
        // path instead.
        assertNull(ContentServerRunner.tapCover(start, "courier-2"));
        // The title has an active in-app product, so the purchase dialog asks first; it offers the login.
        DialogFragment purchase = (DialogFragment) start.getSupportFragmentManager().findFragmentByTag("PurchaseModalDialog");
        assertNotNull(purchase);
        // The login button of the purchase dialog brings up the login dialog, which signIn then
        // fills in by its static tag.
        purchase.requireView().findViewById(R.id.login_button).performClick();
        ContentServerRunner.signIn(ContentServerRunner.dialogView(start, LoginModalDialog.getStaticDialogTag()), "bert", "bert123");
        // The open resumes after sign-in, so the reader is picked up with nextReader rather than
        // with another tap.
        Intent opened = ContentServerRunner.nextReader(start);
        assertNotNull(opened);
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aFetchCutOffShowsTheErrorAndTryingAgainOpensTheIssue() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        String unavailable = start.getString(se.synenia.media.reader.base.R.string.connection_error_server_unavailable);
        View decor = start.getWindow().getDecorView();
        View cover = ContentServerRunner.cover(start, "courier-4");
        // The finally block turns the server back on even when an assertion fails, so the retry
        // below and later tests find it running.
        try {
            ContentServerRunner.setServerRunning(false);
            cover.performClick();
            ContentServerRunner.waitUntil(() -> ContentServerRunner.texts(decor).contains(unavailable));
            assertTrue(ContentServerRunner.texts(decor).contains(unavailable));
        } finally {
            ContentServerRunner.setServerRunning(true);
        }
        // Only a shown retry view is returned; if none is shown, the helper returns null and this
        // click throws NullPointerException.
        shownRetry(decor).performClick();
        Intent opened = ContentServerRunner.tapCover(start, "courier-4");
        assertNotNull(opened);
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void anArticleOpenedWhileItsIssueIsStillOpeningIsNotLeftLoading() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        IssueIdentifier issue = new IssueIdentifier("1", "courier-4");
        // The first open starts fetching the issue, and the second open, made with the same
        // identifier, arrives while that fetch is still running.
        IssueDownloadService.forIssue(issue).open();
        // The issue is still being fetched for the first open, so this one is turned away.
        IssueDownloadService.forIssue(issue).setArticleId(1401).open();
        // Waiting for an empty set and then asserting it checks that the turned-away open left no
        // entry behind that would keep showing loading.
        ContentServerRunner.waitUntil(() -> opening().isEmpty());
        assertEquals(Set.of(), opening());
        // The first open still starts the page reader.
        assertEquals(ReplicaActivity.class.getName(), ContentServerRunner.nextReader(start).getComponent().getClassName());
    }

    private static Set<?> opening() {
        // The subject's current value is cast without a check, so it must be a Set or the cast
        // throws.
        return (Set<?>) IssueDownloadService.getIssueOpenInProgressSubject().getValue();
    }

    /**
     * Searches the view tree depth first and returns the first view that has the retry id and is
     * shown, or null if there is none. Views that are not ViewGroups fail the loop condition at
     * once, so they are never descended into.
     */
    private static View shownRetry(View view) {
        if (view.getId() == R.id.retry_text && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownRetry(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
