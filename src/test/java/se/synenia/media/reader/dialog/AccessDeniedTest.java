/*
 * Drives the start page against the content server for refused issues, with the billing client
 * built as StandInBillingClient through ShadowBillingClientBuilder. Helpers sign a user in through
 * the login dialog and collect a view group's texts. Purchases are recorded on
 * StandInBillingClient, and the tests wait until it reports them settled. @After clears those
 * purchases and closes start pages, so no test finds another's purchase or activity. The retry
 * test builds its own activity controller so it can step the start page through a restart.
 */
package se.synenia.media.reader.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.synenia.media.reader.ContentServerRunner.dialogView;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import io.reactivex.rxjava3.core.Completable;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.PurchaseValidationParams;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.billing.BillingManager;
import se.synenia.media.reader.billing.ShadowBillingClientBuilder;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.prenlyapi.api.model.PrenlyErrorCodes;
import se.synenia.stubs.billing.StandInBillingClient;

/**
 * Opening an issue the server refuses: with a product for its title the purchase dialog lists the
 * store's products and prices, and a purchase the user starts ends unpaid with the issue closed;
 * without one a signed-in user (here one whose trial ended) gets the subscription notice. A purchase
 * the store reports is validated by the server and acknowledged, after which the issue opens; one
 * whose validation fails stays unacknowledged and is validated again on the next start. A purchase
 * token the store never recorded is refused by the server, and the issue stays closed.
 */
@RunWith(ContentServerRunner.class)
@Config(shadows = ShadowBillingClientBuilder.class)
public class AccessDeniedTest {

    /** A device has its external storage mounted, where the app keeps the custom strings; Robolectric tells no state. */
    @Before
    public void mountStorage() {
        // The temporary directory serves as the storage root given the mounted state.
        ShadowEnvironment.setExternalStorageState(new File(System.getProperty("java.io.tmpdir")), Environment.MEDIA_MOUNTED);
    }

    /**
     * Recorded purchases live in static state of StandInBillingClient and would otherwise settle
     * or block in a later test.
     */
    @After
    public void forgetPurchases() {
        StandInBillingClient.clearPurchases();
        ContentServerRunner.closeStartPages();
    }

    @Test
    public void courierWithoutSubscriptionOffersTheStoreProducts() throws Exception {
        StartPageActivity activity = signedIn("bert");
        ContentServerRunner.clickCover(activity, "courier-1");
        View dialog = dialogView(activity, "PurchaseModalDialog");
        ViewGroup subscriptions = dialog.findViewById(R.id.purchase_subscription_holder);
        ViewGroup single = dialog.findViewById(R.id.purchase_consumable_holder);
        // The store's products load asynchronously; the dialog is complete when two subscription
        // rows and one single-issue row are filled.
        ContentServerRunner.waitUntil(() -> subscriptions.getChildCount() == 2 && single.getChildCount() == 1);
        List<String> texts = ContentServerRunner.texts(dialog);
        assertTrue(texts.toString(), texts.contains("Read this issue") && texts.contains("Buy the issue or subscribe in the app."));
        // Shortest period first, each with the store's price; the single issue with its price.
        assertTrue(texts(subscriptions).toString(), texts(subscriptions).get(0).contains("SEK 119.00")
                && texts(subscriptions).get(1).contains("SEK 1190.00"));
        assertTrue(texts(single).get(0).contains("SEK 29.00"));
        assertEquals(View.GONE, dialog.findViewById(R.id.login_button).getVisibility()); // signed in already

        // Starting a purchase raises the in-progress flag at once; it clears when the purchase
        // flow ends.
        subscriptions.getChildAt(0).performClick();
        assertTrue(BillingManager.getInstance().isPurchaseInProgress());
        ContentServerRunner.waitUntil(() -> !BillingManager.getInstance().isPurchaseInProgress());
        assertFalse(BillingManager.getInstance().isPurchaseInProgress());
        // No activity was started, so the issue stayed closed after the purchase flow ended.
        assertEquals(null, ContentServerRunner.started(activity));
    }

    @Test
    public void gardenAfterTheTrialShowsTheSubscriptionNotice() throws Exception {
        StartPageActivity activity = signedIn("cora");
        ContentServerRunner.clickCover(activity, "garden-1");
        View dialog = dialogView(activity, "SubscriptionModalDialog");
        List<String> texts = ContentServerRunner.texts(dialog);
        assertTrue(texts.toString(), texts.contains("This issue needs a subscription")
                && texts.contains("Your account has no subscription for this title.") && texts.contains("See offers"));
        dialog.findViewById(R.id.subscribe_button).performClick();
        // Each getNextStartedActivity call takes one queued start, so the loop walks past starts
        // without data until it reaches the offers page.
        Intent offers = shadowOf(activity).getNextStartedActivity();
        while (offers.getData() == null) {
            offers = shadowOf(activity).getNextStartedActivity(); // the start page's own starts come first
        }
        assertEquals(System.getProperty("reader.contentUrl") + "/account/offers", offers.getDataString());
    }

    @Test
    public void externalSignInOffersThePurchaseToSignedOutUsers() throws Exception {
        // With this auth mode a signed-out user also gets the purchase dialog. The finally block
        // clears the property even on failure, so other tests keep the default sign-in.
        System.setProperty("contentserver.auth", "spid");
        try {
            StartPageActivity activity = ContentServerRunner.launchStartPage();
            ContentServerRunner.clickCover(activity, "garden-1");
            assertNotNull(dialogView(activity, "PurchaseModalDialog"));
        } finally {
            System.clearProperty("contentserver.auth");
        }
    }

    @Test
    public void recordedPurchaseIsValidatedAcknowledgedAndOpensTheIssue() throws Exception {
        StartPageActivity activity = signedIn("dora");
        // The purchase is recorded with no dialog; settling it shows the app validated it with the
        // server and acknowledged it on its own.
        Purchase purchase = StandInBillingClient.recordPurchase("courier_monthly", BillingClient.ProductType.SUBS);
        ContentServerRunner.waitUntil(() -> StandInBillingClient.isSettled(purchase));
        assertTrue(StandInBillingClient.isSettled(purchase));

        // With the purchase settled, tapping the cover opens the replica reader.
        Intent opened = ContentServerRunner.tapCover(activity, "courier-1");
        assertNotNull(opened);
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void madeUpTokenIsRefusedAndTheIssueStaysClosed() throws Exception {
        StartPageActivity activity = signedIn("bert");
        // A one-slot array lets the error lambda hand its value to the test thread.
        Throwable[] refused = new Throwable[1];
        // The validation source runs directly, bypassing the store, so the server sees a token the
        // store never recorded.
        Completable.create(new BillingManager.ValidatePurchaseSource(new PurchaseValidationParams(activity.getPackageName(),
                "made-up-token", List.of("courier_monthly"), null))).subscribe(() -> { }, error -> refused[0] = error);
        ContentServerRunner.waitUntil(() -> refused[0] != null);
        assertNotNull(refused[0]);
        // The refusal arrives wrapped; its cause carries the server's error code as its message.
        assertTrue(String.valueOf(refused[0].getCause()), refused[0].getCause() instanceof HttpError.PurchaseValidationFailedError);
        assertEquals(PrenlyErrorCodes.PURCHASE_TOKEN_NOT_VALID, refused[0].getCause().getMessage());

        // The refused token grants nothing; the cover still leads to the purchase dialog, and
        // nothing is started.
        ContentServerRunner.clickCover(activity, "courier-1");
        assertNotNull(dialogView(activity, "PurchaseModalDialog"));
        assertEquals(null, ContentServerRunner.started(activity));
    }

    @Test
    public void failedValidationIsRetriedOnTheNextStart() throws Exception {
        // The audio service is bound before the launcher intent starts the page, which is built
        // here with a controller rather than launchStartPage.
        ContentServerRunner.bindAudioService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class, launcher).setup();
        ContentServerRunner.cover(controller.get(), "courier-1");
        // With the server down, the validation of the purchase recorded next cannot succeed.
        ContentServerRunner.setServerRunning(false);
        Purchase purchase = StandInBillingClient.recordPurchase("courier_monthly", BillingClient.ProductType.SUBS);
        int[] rounds = {0};
        // The predicate turns true on its seventh call, giving the validation six polling rounds
        // to fail before the server returns.
        ContentServerRunner.waitUntil(() -> ++rounds[0] > 6); // the validation meets no server
        ContentServerRunner.setServerRunning(true);
        assertNotNull(purchase);
        assertFalse(StandInBillingClient.isSettled(purchase));
        // Going through stop and restart makes the page start again, and on that start the
        // unacknowledged purchase is validated anew.
        controller.pause().stop().restart().resume();
        ContentServerRunner.waitUntil(() -> StandInBillingClient.isSettled(purchase));
        assertTrue(StandInBillingClient.isSettled(purchase));
        controller.close();
    }

    /**
     * The password is the user name plus "123", so "bert" signs in with "bert123". Sign-in is
     * complete once the login row reads "Logout".
     */
    private static StartPageActivity signedIn(String user) throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        View decor = activity.getWindow().getDecorView();
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.login_button) != null);
        decor.findViewById(R.id.login_button).performClick();
        ContentServerRunner.signIn(dialogView(activity, LoginModalDialog.getStaticDialogTag()), user, user + "123");
        TextView row = decor.findViewById(R.id.login_text);
        ContentServerRunner.waitUntil(() -> "Logout".contentEquals(row.getText()));
        return activity;
    }

    /**
     * Shorthand for the runner's text collection over one holder's views.
     */
    private static List<String> texts(ViewGroup holder) {
        return ContentServerRunner.texts(holder);
    }
}
