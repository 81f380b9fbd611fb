/*
 * Checks the app's consent logic at two levels: directly on a storage, module and checker, and
 * through the start page with its intro and settings dialogs. Each UI test sets the standin.cmp
 * system property to a fresh hash, so consent stored by an earlier test never hides the intro. The
 * @After method clears that property and resets the Joda clock, so the next test starts with no
 * platform and real time. The helpers wait for a tagged dialog to have a view and relaunch the
 * start page to count app-open events.
 */
package se.synenia.media.reader.consentmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.Arrays;
import java.util.Collections;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import se.synenia.domain.consentmanagement.Cmp;
import se.synenia.domain.consentmanagement.FeatureByPurpose;
import se.synenia.domain.consentmanagement.PrenlyCmp;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpIntroDialog;
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpSettingsDialog;
import se.synenia.stubs.analytics.StandInAnalytics;

/**
 * The app's own consent dialog: what a feature may do after accept-all and reject-all, and how a
 * new configuration version starts the user over. From the start, with the content server serving
 * the built-in platform (each test under its own version hash): the intro on the first start, its
 * choices and the settings dialog of the settings tab decide whether analytics records; expiry or a
 * new version hash brings the intro back; without a platform every feature runs and no intro shows.
 */
@RunWith(ContentServerRunner.class)
public class PrenlyConsentTest {

    /**
     * Builds a consent platform of the given version hash with two purposes that share one text
     * component. Only "auth" and "firebase-analytics" appear in the feature lists, in the first
     * and third lists; YOUTUBE is listed nowhere.
     */
    private static PrenlyCmp cmp(String versionHash) {
        PrenlyCmp.Config.PrenlyCmpTextComponent text = new PrenlyCmp.Config.PrenlyCmpTextComponent("Privacy", "");
        return new PrenlyCmp(
                new FeatureByPurpose(Collections.singletonList("auth"), Collections.<String>emptyList(),
                        Collections.singletonList("firebase-analytics"), Collections.<String>emptyList()),
                versionHash,
                new PrenlyCmp.Config(new PrenlyCmp.Config.PrenlyCmpTexts(text, text, Arrays.asList(
                        new PrenlyCmp.Config.PrenlyPurposes("necessary", "Necessary", ""),
                        new PrenlyCmp.Config.PrenlyPurposes("analytical", "Analytics", ""))),
                        31536000, 86400));
    }

    @Test
    public void consentFollowsTheUsersChoiceAndResetsOnANewVersion() {
        // The storage is tied to the application, so the modules built for both versions below
        // read and write the same saved consent.
        PrenlyConsentStorage storage = PrenlyConsentStorage.Companion.instance(RuntimeEnvironment.getApplication());
        PrenlyCmp first = cmp("v1");
        PrenlyCmpModule module = new PrenlyCmpModule(first, storage);
        ConsentChecker checker = new ConsentChecker(first.getFeatureByPurpose(), module);

        // Nothing is saved yet, so the intro is due. AUTH already has consent while analytics does
        // not.
        assertTrue(module.shouldDisplayConsentIntroDialog());
        assertTrue(checker.hasConsentForFeature(Cmp.Feature.AUTH));
        assertFalse(checker.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));

        // Rejecting everything leaves AUTH on, which shows the feature in the first list needs no
        // choice.
        storage.saveAllRejected(first).blockingAwait();
        assertTrue(checker.hasConsentForFeature(Cmp.Feature.AUTH));
        assertFalse(checker.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));

        // Accepting everything marks the v1 choice as made, so the intro is no longer due and
        // analytics gets consent.
        storage.saveAllAccepted(first).blockingAwait();
        assertFalse(module.shouldDisplayConsentIntroDialog());
        assertTrue(checker.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));
        // YOUTUBE is absent from every list in cmp(), so even accept-all gives it no consent.
        assertFalse("a feature of no purpose", checker.hasConsentForFeature(Cmp.Feature.YOUTUBE));

        PrenlyCmp second = cmp("v2");
        // A fresh module for v2 on the same storage finds only a choice stored for v1, so
        // analytics falls back to no consent.
        ConsentChecker afterUpdate = new ConsentChecker(second.getFeatureByPurpose(), new PrenlyCmpModule(second, storage));
        assertFalse(afterUpdate.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));
    }

    /**
     * JUnit runs this after every test, failed or not, so no later test inherits the platform
     * property or a shifted clock.
     */
    @After
    public void serveNoPlatform() {
        System.clearProperty("standin.cmp");
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void acceptAllInTheIntroTurnsEveryPurposeOn() throws InterruptedException {
        // The nanoTime suffix makes a version hash no earlier run has stored consent for, so the
        // intro must appear.
        System.setProperty("standin.cmp", "accept-" + System.nanoTime());
        DialogFragment intro = dialog(ContentServerRunner.launchStartPage(), PrenlyCmpIntroDialog.Companion.getTAG());
        assertTrue(ContentServerRunner.texts(intro.requireView()).contains("Your privacy"));
        // Until the user chooses, analytics has no consent in the app's holder either.
        assertFalse(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));

        intro.requireView().findViewById(R.id.cmp_button_approve_all).performClick();
        // Waiting for the dialog to leave the fragment manager ensures the click's saving path has
        // run before the checks.
        ContentServerRunner.waitUntil(() -> !intro.isAdded());
        // Accept-all in the running app turns on YOUTUBE too, unlike cmp() in the direct test; the
        // served platform decides which features a purpose covers.
        for (Cmp.Feature feature : new Cmp.Feature[] {Cmp.Feature.AUTH, Cmp.Feature.YOUTUBE,
                Cmp.Feature.FIREBASE_ANALYTICS, Cmp.Feature.RECURRING_RATING_REQUEST}) {
            assertTrue(feature.name(), ConsentManagementModuleHolder.hasConsentForFeature(feature));
        }
        // Relaunching now counts one more app-open event in analytics.
        assertRecordsAppOpen(true);
    }

    @Test
    public void onlyRequiredLeavesAnalyticsOffUntilTheSettingsTurnItOn() throws InterruptedException {
        System.setProperty("standin.cmp", "required-" + System.nanoTime());
        DialogFragment intro = dialog(ContentServerRunner.launchStartPage(), PrenlyCmpIntroDialog.Companion.getTAG());
        // The required-only button leaves only purposes without a choice on, so AUTH has consent
        // and analytics does not.
        intro.requireView().findViewById(R.id.cmp_button_approve_required).performClick();
        ContentServerRunner.waitUntil(() -> !intro.isAdded());
        assertTrue(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.AUTH));
        assertFalse(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));
        // The relaunch records no app-open event while analytics is off; the same activity is then
        // used for the settings steps.
        StartPageActivity activity = assertRecordsAppOpen(false);

        // Settings tab -> privacy settings: the analytical purpose alone is turned on.
        ViewGroup tabs = (ViewGroup) activity.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        // The tab bar fills its four items after launch; clicking before that would miss the
        // fourth item, the settings tab.
        ContentServerRunner.waitUntil(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(3).performClick();
        View decor = activity.getWindow().getDecorView();
        // The settings page appears after the tab click, so the test waits until the privacy
        // button exists and is on screen.
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.cmp_settings_button) != null
                && decor.findViewById(R.id.cmp_settings_button).isShown());
        decor.findViewById(R.id.cmp_settings_button).performClick();
        DialogFragment settings = dialog(activity, PrenlyCmpSettingsDialog.Companion.getTAG());
        RecyclerView purposes = settings.requireView().findViewById(R.id.cmp_settings_list);
        // Rows are bound asynchronously; the first row is the necessary purpose, and its switch is
        // on.
        ContentServerRunner.waitUntil(() -> purposes.getChildCount() > 0);
        assertTrue(purposes.getChildAt(0).<CompoundButton>findViewById(R.id.cmp_setting_switch).isChecked());
        // Scrolling makes the row at position 2 bound. findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, hence the wait.
        purposes.scrollToPosition(2);
        ContentServerRunner.waitUntil(() -> purposes.findViewHolderForAdapterPosition(2) != null);
        CompoundButton analytical = purposes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cmp_setting_switch);
        // Position 2 holds the analytical purpose, still off from the required-only choice.
        assertEquals("Analytical", analytical.getText().toString());
        assertFalse(analytical.isChecked());
        analytical.performClick();
        // The list takes the change once its difference is worked out off the main thread.
        @SuppressWarnings("unchecked")
        ListAdapter<PrenlyCmp.Config.PrenlyPurposes, ?> chosen = (ListAdapter<PrenlyCmp.Config.PrenlyPurposes, ?>) purposes.getAdapter();
        // Only when the adapter's current list shows the analytical purpose approved does
        // approve-selected save it; clicking sooner would save the old list.
        ContentServerRunner.waitUntil(() -> chosen.getCurrentList().stream().anyMatch(p -> p.getId().equals("analytical") && p.getApproved()));
        settings.requireView().findViewById(R.id.cmp_button_approve_selected).performClick();
        ContentServerRunner.waitUntil(() -> !settings.isAdded());
        // The analytical purpose alone turns analytics on; YOUTUBE stays off, and the next start
        // records an app-open event.
        assertTrue(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));
        assertFalse(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.YOUTUBE));
        assertRecordsAppOpen(true);
    }

    @Test
    public void expiryOrANewVersionHashBringsTheIntroBack() throws InterruptedException {
        // The same hash is used twice: once for the first acceptance and once for the expiry
        // check, then with a suffix for the version change.
        String versionHash = "expiry-" + System.nanoTime();
        System.setProperty("standin.cmp", versionHash);
        DialogFragment intro = dialog(ContentServerRunner.launchStartPage(), PrenlyCmpIntroDialog.Companion.getTAG());
        intro.requireView().findViewById(R.id.cmp_button_approve_all).performClick();
        ContentServerRunner.waitUntil(() -> !intro.isAdded());
        // A second start with the same hash and fresh consent shows the tab bar and no intro.
        StartPageActivity again = ContentServerRunner.launchStartPage();
        ContentServerRunner.waitUntil(() -> again.findViewById(R.id.tab_bar).isShown());
        assertNull(again.getSupportFragmentManager().findFragmentByTag(PrenlyCmpIntroDialog.Companion.getTAG()));

        // A year and a day later (the configured expiry is a year) the consent has expired.
        DateTimeUtils.setCurrentMillisOffset(366L * 24 * 60 * 60 * 1000);
        DialogFragment expired = dialog(ContentServerRunner.launchStartPage(), PrenlyCmpIntroDialog.Companion.getTAG());
        // Real time returns once the intro is up, so the new acceptance below is stored at the
        // present time.
        DateTimeUtils.setCurrentMillisSystem();
        expired.requireView().findViewById(R.id.cmp_button_approve_all).performClick();
        ContentServerRunner.waitUntil(() -> !expired.isAdded());

        // A new hash is a new configuration version; the intro shows again and the earlier
        // acceptance no longer grants analytics.
        System.setProperty("standin.cmp", versionHash + "-2");
        dialog(ContentServerRunner.launchStartPage(), PrenlyCmpIntroDialog.Companion.getTAG());
        assertFalse(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));
    }

    @Test
    public void withoutAPlatformEveryFeatureRunsAndNoIntroShows() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        ViewGroup tabs = (ViewGroup) activity.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        // No platform property is set here, so the test waits until the tabs are built and the
        // holder reports consent management off.
        ContentServerRunner.waitUntil(() -> tabs.getChildCount() == 4 && !ConsentManagementModuleHolder.isCmpEnabled());
        assertFalse(ConsentManagementModuleHolder.isCmpEnabled());
        // With consent management off, every feature gets consent, even ones no choice was made
        // for.
        assertTrue(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.FIREBASE_ANALYTICS));
        assertTrue(ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.YOUTUBE));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PrenlyCmpIntroDialog.Companion.getTAG()));
        tabs.getChildAt(3).performClick();
        View decor = activity.getWindow().getDecorView();
        // The login button marks the settings page as built; only then is the missing privacy
        // button a real result.
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.login_button) != null);
        assertFalse(decor.findViewById(R.id.cmp_settings_button).isShown());
    }

    /** Waits for the dialog fragment of this tag to show its view. */
    private static DialogFragment dialog(StartPageActivity activity, String tag) throws InterruptedException {
        // Polls until the tagged fragment exists and its view has been created, since requireView
        // throws before that.
        ContentServerRunner.waitUntil(() -> {
            Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return dialog != null && dialog.getView() != null;
        });
        // The fragment is looked up again because the one found inside the lambda cannot leave it.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Starts the app again: its app-open event reaches the analytics stand-in or not. */
    private static StartPageActivity assertRecordsAppOpen(boolean recorded) {
        // Counts the events already sent and expects exactly one more if recording is on. For
        // example, 2 before gives 3 after when recorded is true and stays 2 when it is false.
        int before = StandInAnalytics.sent("prenly_app_open").size();
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        assertEquals(before + (recorded ? 1 : 0), StandInAnalytics.sent("prenly_app_open").size());
        return activity;
    }
}
