/*
 * Shows a web page inside the app with a top bar for closing, sharing and opening the page in an
 * external browser. onCreate inflates the layout, wires the views, applies the navigation flag,
 * loads the URL and styles the top bar from the intent extras. The WebViewClient hands external
 * URLs to WebViewExternalUrlUtil and, while navigation is disabled, lets only the first page load,
 * sharing originalPage and disableNavigation with setDisableNavigation. Back steps through the
 * WebView history before finishing.
 */
package se.synenia.media.reader.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import se.synenia.media.reader.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.SnackBarHelper;
import se.synenia.media.reader.utils.WebViewExternalUrlUtil;

import androidx.core.app.ShareCompat;

public class BrowserActivity extends Activity {
    /**
     * Intent extra keys read in onCreate and updateTopBar; the two color extras are ints where 0
     * means keep the layout's own color.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_TOP_BAR_COLOR = "extra_top_bar_color";
    public static final String EXTRA_TOP_BAR_TINT_COLOR = "extra_top_bar_text_color";
    public static final String EXTRA_DISABLE_NAVIGATION = "extra_hide_navigation";

    /**
     * True until a page finishes loading, and set back to true each time shouldOverrideLoading
     * lets a URL through; with disableNavigation it decides whether a link may load.
     */
    private boolean originalPage = true;
    /**
     * Changed only through setDisableNavigation; when true it hides the share and browser buttons,
     * skips progress updates and blocks links once the first page has finished.
     */
    private boolean disableNavigation = false;

    private WebViewExternalUrlUtil webViewIntentUtil = new WebViewExternalUrlUtil();

    /**
     * The share intent carries the WebView's current URL as plain text and is started only if some
     * activity resolves it, so with no share target nothing happens.
     */
    private void shareCurrentPage(WebView webView, View clickedView) {
        ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(this);
        builder.setType("text/plain");
        String url = webView.getUrl();
        builder.setText(url);

        Intent shareIntent = builder.getIntent();
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(shareIntent);
        }
    }

    /**
     * The window must draw system bar backgrounds and must not use a translucent status bar for
     * the color set here to show.
     */
    private void setStatusBarColor(int color) {
        //noinspection deprecation
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    private void setupBrowserButton() {
        findViewById(R.id.open_browser_button).setOnClickListener(v -> openInBrowser(v));
    }

    /**
     * Opens the URL the WebView shows at click time, which after in-page navigation may differ
     * from the one in EXTRA_URL.
     */
    private void openInBrowser(View clickedView) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(((WebView) findViewById(R.id.web_view)).getUrl()));
        startActivity(browserIntent);
    }

    private void setupCloseButton() {
        ImageButton closeButton = findViewById(R.id.close_button);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupPageNameLabel() {
        TextView tv = findViewById(R.id.page_name_label);
        FontWeight weight = FontWeight.REGULAR;
        Font font = Font.app;

        Typeface appTypeface = font.getTypeface(this, weight);
        tv.setTypeface(appTypeface);
    }

    private void setupShareButton() {
        WebView webView = findViewById(R.id.web_view);

        ImageButton shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener((v) -> shareCurrentPage(webView, v));
    }

    private void setupViews() {
        setupPageNameLabel();
        setupWebView();
        setupCloseButton();
        setupShareButton();
        setupBrowserButton();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        final WebView webView = findViewById(R.id.web_view);
        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false); // Don't show the Android zoom controls.

        // Wide viewport plus overview mode lays pages out at their declared viewport width and
        // starts zoomed out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(
            new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // With navigation disabled the bar is left alone here, though onPageFinished
                    // still hides and resets it.
                    if (disableNavigation) return;

                    // Shows the bar again only when it was hidden and loading is not complete,
                    // e.g. a max of 100 and progress 30.
                    if (progress < progressBar.getMax() && progressBar.getVisibility() == View.GONE) {
                        // Hidden progress bar and loading not finished
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // Animate forward progress, set any other progress directly
                    if (progress > progressBar.getProgress()) {
                        // Forward steps animate over 500 ms, e.g. 10 to 40; a drop such as 60 to
                        // 20 when a new page starts is applied at once, so the bar never animates
                        // backwards.
                        ObjectAnimator animation =
                                ObjectAnimator.ofInt(
                                        progressBar,
                                        /* propertyName */ "progress",
                                        /* values */ progress);
                        animation.setDuration(500);
                        animation.setInterpolator(new DecelerateInterpolator());
                        animation.start();
                    } else {
                        progressBar.setProgress(progress);
                    }
                }
            });
        webView.setWebViewClient(
            new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Both the request-based and the older string-based overloads go through
                    // shouldOverrideLoading, so link handling is the same whichever one the
                    // WebView calls.
                    return shouldOverrideLoading(request.getUrl().toString());
                }

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return shouldOverrideLoading(url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // After the first finished load originalPage is false, so with navigation
                    // disabled later links are refused; the progress reset lets the next load
                    // animate up from zero.
                    originalPage = false;
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    ((TextView) findViewById(R.id.page_name_label)).setText(view.getTitle());
                }

                // Returning true stops the WebView from loading the URL, false lets it load. With
                // navigation disabled, a redirect before the first page finishes sees originalPage
                // true and loads, while a link clicked after onPageFinished sees false and is
                // refused.
                private boolean shouldOverrideLoading(String url) {
                    if (url == null) return false;

                    if (webViewIntentUtil.isExternalUrl(url)) {
                        if (webViewIntentUtil.handleUrl(webView, url)) {
                            // Handled.
                            return true;
                        }
                    }

                    // With navigation disabled, leaving the original page is blocked; otherwise
                    // originalPage is set and the WebView loads the URL.
                    if (disableNavigation && !originalPage) {
                        return true;
                    }

                    originalPage = true;
                    return false;
                }

                /**
                 * Shows a snackbar indicating connection problems when a URL fails to load.
                 */
                @Override
                public void onReceivedError(
                        WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    SnackBarHelper.showSnackBar(getString(se.synenia.media.reader.base.R.string.toastmsg_request_failed));
                }
            });
    }

    private void updateNavigationVisibility() {
        ImageButton shareButton = findViewById(R.id.share_button);
        ImageButton openInBrowserButton = findViewById(R.id.open_browser_button);
        int visibility = disableNavigation ? View.GONE : View.VISIBLE;

        shareButton.setVisibility(visibility);
        openInBrowserButton.setVisibility(visibility);
    }

    private void updateTopBar() {
        // 0 is the default when the extra is absent and leaves the layout's bar and status bar
        // colors as they are.
        final int barColor = getIntent().getIntExtra(EXTRA_TOP_BAR_COLOR, 0);
        if (barColor != 0) {
            findViewById(R.id.top_bar).setBackgroundColor(barColor);

            // Apply a darkened version of top bar color to status bar
            setStatusBarColor(ColorUtils.darken(barColor, 0.15));
        }

        final int textColor = getIntent().getIntExtra(EXTRA_TOP_BAR_TINT_COLOR, 0);

        final TextView title = findViewById(R.id.title_label);
        final TextView buttonTitle = findViewById(R.id.page_name_label);

        if (textColor != 0) {
            // SRC_IN recolors each icon's pixels with the text color while keeping their shape
            // from the icon's alpha.
            PorterDuffColorFilter textColorFilter =
                    new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            ((ImageButton) findViewById(R.id.open_browser_button)).setColorFilter(textColorFilter);
            ((ImageButton) findViewById(R.id.close_button)).setColorFilter(textColorFilter);
            ((ImageButton) findViewById(R.id.share_button)).setColorFilter(textColorFilter);
            title.setTextColor(textColor);

            // Filter it with a translucent version of text color.
            buttonTitle.getBackground().setColorFilter(
                    new PorterDuffColorFilter(
                            ColorUtils.setAlpha(textColor, 0.1f), PorterDuff.Mode.MULTIPLY));
            buttonTitle.setTextColor(textColor);
        }

        String titleText = getIntent().getStringExtra(EXTRA_TITLE);

        // Hide the button-like title and show the normal title.
        buttonTitle.setVisibility(View.GONE);
        // Whatever extras were passed, the plain title shows the EXTRA_TITLE text and the page
        // name label stays hidden.
        title.setVisibility(View.VISIBLE);
        title.setText(titleText);
    }

    @Override
    public void onBackPressed() {
        WebView webview = findViewById(R.id.web_view);

        // Back first walks the WebView's history and closes the activity only when there is no
        // earlier page.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first because every setup method finds its views by id.
        setContentView(R.layout.activity_browser);

        // The views are set up before disableNavigation is read, so setupViews sees the default
        // false; setDisableNavigation then applies the extra and updates the buttons.
        setupViews();

        // Applying the flag through the setter also updates the share and browser button
        // visibility.
        setDisableNavigation(getIntent().getBooleanExtra(EXTRA_DISABLE_NAVIGATION, false));

        String url = getIntent().getStringExtra(EXTRA_URL);
        WebView webview = findViewById(R.id.web_view);
        webview.loadUrl(url);

        updateTopBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with SyneniaReaderApplication on every resume, including returns
        // from other activities.
        SyneniaReaderApplication.setCurrentActivity(this);
    }

    /**
     * Can be called at any time; it changes the flag and button visibility at once but neither
     * reloads the page nor resets originalPage.
     */
    public void setDisableNavigation(boolean status) {
        disableNavigation = status;
        updateNavigationVisibility();
    }
}
