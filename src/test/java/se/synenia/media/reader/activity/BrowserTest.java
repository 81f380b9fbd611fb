/*
 * Swipes the replica reader of issue courier-3 forward to page 4, waits for the interstitial ad
 * dialog, and takes the first link out of the HTML its WebView was given. It then plays the
 * WebView client's callbacks itself to get the browser intent, builds BrowserActivity from it, and
 * checks the intents that the share and open-outside buttons start. Started intents are read
 * through getNextStartedActivity, which hands out each one once.
 */
package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.screens.ReplicaActivity;

/**
 * The Courier's interstitial ad on page 4 links to the stand-in's offers page: following the link
 * opens the in-app browser on it, whose buttons share the page and open it in another browser.
 */
@RunWith(ContentServerRunner.class)
public class BrowserTest {

    @Test
    public void theAdsLinkOpensTheInAppBrowserWithShareAndOpenOutside() throws Exception {
        Intent opened = ContentServerRunner.tapCover(ContentServerRunner.launchStartPage(), "courier-3");
        ReplicaActivity replica = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        // Loaded: the overview button gets its listener; the pages lay out meanwhile.
        ContentServerRunner.waitUntil(() -> replica.findViewById(R.id.replica_overview_button).hasOnClickListeners());
        // The counter makes this wait pass on its ninth check (rounds reaches 9, which is above
        // 8), giving the pages a few more rounds to lay out before the first swipe; the
        // one-element array lets the lambda change it.
        int[] rounds = {0};
        ContentServerRunner.waitUntil(() -> ++rounds[0] > 8);
        // Three swipes go from page 1 to page 4, and each waits for the label of the page it
        // should reach, so the next swipe starts from a settled page.
        for (int page = 2; page <= 4; page++) {
            drag(replica.getWindow().getDecorView(), 280, 40, 240);
            String label = "Page " + page;
            ContentServerRunner.waitUntil(() -> ((TextView) replica.findViewById(R.id.pagenumLabel)).getText().toString().equals(label));
        }
        DialogFragment[] ad = new DialogFragment[1];
        // The lambda keeps the fragment it found in the array, so the fragment can be used once
        // the wait is over.
        ContentServerRunner.waitUntil(() -> (ad[0] = (DialogFragment) replica.getSupportFragmentManager().findFragmentByTag("ads_dialog")) != null);
        assertNotNull(ad[0]);
        WebView web = ad[0].getDialog().findViewById(R.id.web_view_interstitial);
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(shadowOf(web).getLastLoadData().data);
        assertTrue(link.find());
        String url = link.group(1);
        assertEquals(System.getProperty("reader.contentUrl") + "/account/offers", url);

        // The WebView reports the ad loaded, then a tap on its link.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, "about:blank");
        // True means the app handles the link itself instead of letting the WebView navigate, and
        // here that shows up as an activity started from the replica reader.
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        Intent browserIntent = shadowOf(replica).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browserIntent.getComponent().getClassName());

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, browserIntent).setup().get();
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());

        // A device has an app that takes shared text.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.messages";
        sharer.activityInfo.name = "com.example.messages.Share";
        shadowOf(browser.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        browser.findViewById(R.id.share_button).performClick();
        Intent share = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));

        browser.findViewById(R.id.open_browser_button).performClick();
        Intent outside = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse(url), outside.getData());
    }

    /**
     * Sends one gesture to the decor view: a down at fromX, ten moves that each go a tenth of the
     * way, then an up at toX, all sharing the down time. For 280 to 40, each move goes 24 px left,
     * so the moves land at 256, 232 and on down to 40.
     */
    private static void drag(View decor, float fromX, float toX, float y) {
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Idling the main looper moves the clock 16 ms, so the events' times increase and the
            // gesture has a speed that can be measured.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
    }
}
