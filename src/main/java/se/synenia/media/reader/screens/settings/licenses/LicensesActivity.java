/*
 * Shows a license screen whose top bar and status bar are coloured from the stored top bar colour,
 * with a WebView rendering a bundled asset as HTML. onCreate sets the layout, darkens the status
 * bar, wires the home button to back navigation and configures the WebView. It then loads the
 * asset text that getLicensesString reads line by line. Every way of leaving the screen goes
 * through onBackPressed, which adds a slide animation.
 */
package se.synenia.media.reader.screens.settings.licenses;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.Preferences;

public class LicensesActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(se.synenia.media.reader.R.layout.activity_licenses);

        this.setStatusBarColor();

        ConstraintLayout topBarLayout = findViewById(se.synenia.media.reader.R.id.licenses_top_bar);
        topBarLayout.setBackgroundColor(Preferences.getTopbarColor());
        View homeButton = topBarLayout.findViewById(se.synenia.media.reader.R.id.licenses_home_button);
        homeButton.setOnClickListener(v -> closeScreen(v));

        WebView webView = findViewById(se.synenia.media.reader.R.id.licenses_webview);
        WebSettings webSettings = webView.getSettings();
        // Nothing is cached, network images are blocked while embedded images still load, and text
        // is zoomed to 70 percent of normal size.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);
        webSettings.setTextZoom(70);
        // If reading fails part way, the WebView shows only the text read before the failure, or
        // an empty page.
        webView.loadData(getLicensesString(), "text/html", "UTF-8");
    }

    /**
     * readLine drops line terminators and nothing re-adds them, so consecutive lines are joined
     * with no separator between them.
     */
    private String getLicensesString() {
        StringBuilder buf = new StringBuilder();
        try {
            InputStream json = getAssets().open("open_source_licenses.txt");
            BufferedReader in = new BufferedReader(new InputStreamReader(json, StandardCharsets.UTF_8));
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();
        } catch (IOException e) {
            // An unreadable asset starts back navigation, but the method still returns the
            // partial, possibly empty, text to onCreate.
            onBackPressed();
        } catch (Throwable e) {
            // Any other failure keeps the text read so far
        }
        return buf.toString();
    }

    private void closeScreen(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation applies to the exit that the back press has
        // just started.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setStatusBarColor() {
        // Contrast the top bar color with a darker version of same color for the status bar color
        int color = ColorUtils.darken(Preferences.getTopbarColor(), 0.15);
        Window window = getWindow();
        // The status bar colour only takes effect when system bar backgrounds are drawn and the
        // translucent status flag is cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

}
