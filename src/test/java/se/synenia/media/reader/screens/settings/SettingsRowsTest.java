/*
 * Walks the settings tab from the first start. It pages through the instruction slides, then
 * checks the intents or screens that each settings row opens and the version text. It also checks
 * the support code that the server records for this device, and that clearing downloads empties
 * the cache size row. The helpers wait for tagged fragments and the settings tab before tapping.
 * assertView consumes the next started intent, so each check must follow the click that caused it.
 */
package se.synenia.media.reader.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.Config;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.screens.settings.licenses.LicensesActivity;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * The settings tab's rows, from the first start: the instructions' slides (with their images) that
 * the first start shows and the instructions row shows again; the policy, rate and licence rows; the
 * store's subscription page (the configuration sells a subscription); the version; the support code
 * that the content server hands out; clearing the downloads.
 */
@RunWith(ContentServerRunner.class)
public class SettingsRowsTest {

    @Test
    public void instructionsAndTheRowsThatOpenPlaces() throws Exception {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        // The fragment helper waits until the tagged fragment exists and has a view.
        Fragment instructions = fragment(activity, "instructions");
        instructions.requireView().findViewById(R.id.get_started_button).performClick();
        ViewPager slides = instructions.requireView().findViewById(R.id.view_pager);
        Set<String> seen = new HashSet<>();
        // Each page is selected and the main looper idled so the page is laid out. The pager also
        // keeps neighbouring pages as children, so titles are collected in a set.
        for (int page = 0; page < slides.getAdapter().getCount(); page++) {
            slides.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < slides.getChildCount(); i++) {
                View slide = slides.getChildAt(i);
                seen.add(((TextView) slide.findViewById(R.id.title_text_view)).getText().toString());
                assertNotNull("image of a slide", ((ImageView) slide.findViewById(R.id.image_view)).getDrawable());
            }
        }
        // The set's size equal to the page count means every page was seen and no two slides share
        // a title.
        assertEquals(slides.getAdapter().getCount(), seen.size());
        instructions.requireView().findViewById(R.id.dismiss_button).performClick();
        // Dismissing the instructions leads on the first start to the title picker, which needs a
        // choice before the tabs are usable.
        pickFirstTitle(activity);

        View decor = openSettings(activity);
        decor.findViewById(R.id.show_instructions_button).performClick();
        assertNotNull(fragment(activity, "instructions"));
        // Back closes the instructions again so the settings rows can be tapped.
        activity.onBackPressed();

        decor.findViewById(R.id.policy_button).performClick();
        // Each of these rows starts an ACTION_VIEW intent; each check takes the intent that the
        // click just before it started.
        assertView(activity, Config.privacyPolicyUrl);
        decor.findViewById(R.id.manage_subscriptions).performClick();
        assertView(activity, "https://play.google.com/store/account/subscriptions");
        decor.findViewById(R.id.rate_app_button).performClick();
        assertView(activity, "market://details?id=" + activity.getPackageName());

        decor.findViewById(R.id.licences_button).performClick();
        Intent licences = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicensesActivity.class.getName(), licences.getComponent().getClassName());
        WebView text = Robolectric.buildActivity(LicensesActivity.class, licences).setup().get().findViewById(R.id.licenses_webview);
        // The licence text is loaded as data into the WebView, and the shadow keeps the last data
        // loaded.
        assertTrue(shadowOf(text).getLastLoadData().data.contains("Apache License"));

        assertTrue(((TextView) decor.findViewById(R.id.version_text)).getText().toString().contains("11.13.1"));

        // The support code: asked of the content server, shown in a dialog.
        decor.findViewById(R.id.copy_error_button).performClick();
        // Idling the main looper lets the question dialog show before its OK button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.ok_button).performClick();
        String device = SyneniaReaderApplication.getDeviceUuidString();
        // The wait is for a dialog other than the question, still showing, which holds the
        // server's answer.
        ContentServerRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        // The device's record on the server holds the support code that was handed out; the dialog
        // must show that same text.
        Map<String, Object> record = ContentServerRunner.deviceRecord(device);
        assertNotNull(record.get("support_code"));
        assertTrue(ContentServerRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(record.get("support_code")));
    }

    @Test
    public void clearDownloadsEmptiesTheSizeRow() throws Exception {
        // As on a device, external storage is mounted (the title list kept there names what to delete).
        ShadowEnvironment.setExternalStorageState(new File(StorageUtils.getRootDir()), Environment.MEDIA_MOUNTED);
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        fragment(activity, "instructions");
        // On the first start the instructions show first; back closes them before the title
        // picker.
        activity.onBackPressed();
        pickFirstTitle(activity);
        PrenlyIssueManager manager = PrenlyIssueManager.getInstance();
        // Loads title 1's issues into IssueInfoCache from the server, so courier-3 is known before
        // it is downloaded.
        IssueInfoCache.update(1, manager.requestCarouselIssues(Collections.singletonList(1), 60, 0, false).getData());
        IssueIdentifier issue = new IssueIdentifier("1", "courier-3");
        // A one-element array lets the anonymous callback set a flag that the wait lambda can
        // read.
        boolean[] downloaded = {false};
        manager.downloadIssue(issue, new IssueManager.DownloadIssueCallback() {
            @Override public void onDownloadStarted() {}
            @Override public void onDownloadProgress(int percent) {}
            @Override public void onDownloaded(IssueIdentifier[] issues) { downloaded[0] = true; }
            @Override public void onFail(Throwable error) {}
            @Override public void onAccessDenied() {}
        });
        ContentServerRunner.waitUntil(() -> downloaded[0]);

        View decor = openSettings(activity);
        TextView size = decor.findViewById(R.id.cache_size_text);
        // A size text that starts with "0" counts as no downloads; the wait needs the downloaded
        // issue to be counted first.
        ContentServerRunner.waitUntil(() -> size.getText().length() > 0 && !size.getText().toString().startsWith("0"));
        assertFalse(size.getText().toString(), size.getText().toString().startsWith("0"));

        decor.findViewById(R.id.delete_downloads_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing asks first; OK in that dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        ContentServerRunner.waitUntil(() -> size.getText().toString().startsWith("0"));
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("0"));
        // Clearing also drops the issue's offline flag in the cache, not only the size shown.
        assertFalse(IssueInfoCache.get(issue).isAvailableOffline());
    }

    /** The title picker that follows the first start's instructions: the first title is picked. */
    private static void pickFirstTitle(StartPageActivity activity) throws InterruptedException {
        // The first TextView found in the picker's list is the first title's row text; tapping it
        // picks that title.
        firstText(fragment(activity, "title_picker").requireView().findViewById(R.id.title_list)).performClick();
    }

    private static View openSettings(StartPageActivity activity) throws InterruptedException {
        ViewGroup tabs = (ViewGroup) activity.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        // All four tabs must exist, because the last one is taken as settings.
        ContentServerRunner.waitUntil(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        View decor = activity.getWindow().getDecorView();
        // The licences row being shown marks the settings page as on screen.
        ContentServerRunner.waitUntil(() -> decor.findViewById(R.id.licences_button) != null && decor.findViewById(R.id.licences_button).isShown());
        return decor;
    }

    private static Fragment fragment(StartPageActivity activity, String tag) throws InterruptedException {
        ContentServerRunner.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void assertView(StartPageActivity activity, String url) {
        // Takes the next started intent, which must be a view intent for exactly this URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * Depth-first, children in order: returns the view itself if it is a TextView, else the first
     * one found below it, or null if none.
     */
    private static View firstText(View view) {
        if (view instanceof TextView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
