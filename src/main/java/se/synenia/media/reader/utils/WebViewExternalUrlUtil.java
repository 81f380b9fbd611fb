package se.synenia.media.reader.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * Utility to handle external urls in a webview.
 */
public class WebViewExternalUrlUtil {
    private static final String TAG = WebViewExternalUrlUtil.class.getSimpleName();

    private static final String SCHEME_MARKET = "market";
    private static final String SCHEME_INTENT = "intent";


    private boolean handleIntent(WebView view, final String url) {
        final Context context = view.getContext();
        boolean result = false;
        try {
            final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (intent != null) {
                // Adding BROWSABLE and clearing component and selector below keeps a page from
                // naming an explicit activity, so only activities that accept browsable intents
                // can match.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                view.stopLoading();

                final PackageManager packageManager = context.getPackageManager();

                final ResolveInfo info =
                    packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null) {
                    context.startActivity(intent);
                } else {
                    // If the intent carries no fallback extra, or one that is not an http(s) url,
                    // nothing is loaded; the method still returns true.
                    final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    final String fallbackScheme =
                        fallbackUrl == null ? null : Uri.parse(fallbackUrl).getScheme();
                    if ("http".equalsIgnoreCase(fallbackScheme)
                            || "https".equalsIgnoreCase(fallbackScheme)) {
                        view.loadUrl(fallbackUrl);
                    }
                }
                result = true;
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, "Can't resolve intent://", e);
        }
        return result;
    }


    /**
     * Opens a market url in an app that handles it. If none does, it loads the Play Store web page
     * in the WebView and returns true, since the url has still been dealt with.
     */
    private boolean handleMarketUrl(WebView webView, final String url) {
        Context context = webView.getContext();
        boolean result = true;
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // No activity handles the market url. Open the store in the browser instead.
            Uri uri = Uri.parse(url);
            webView.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
            result = true;
        }
        return result;
    }

    /**
     * Handles the url in a special way if it is an intent or market url.
     *
     * @param webView which loaded the url
     * @param url to be loaded
     * @return true if the url was handled in the method (and the webView should not load the url)
     */
    public boolean handleUrl(final WebView webView, final String url) {
        String protocol;
        try {
            // A parse failure falls through with an empty scheme, so the url counts as unhandled
            // instead of throwing.
            protocol = Uri.parse(url).getScheme();
        } catch (Exception e) {
            Log.w(TAG, "Failed to parse url", e);
            protocol = "";
        }
        // Relative urls and other urls without a scheme are left for the WebView to load.
        if (protocol == null) {
            return false;
        }
        if (protocol.equals(SCHEME_INTENT)) {
            return handleIntent(webView, url);
        } else if (protocol.equals(SCHEME_MARKET)) {
            return handleMarketUrl(webView, url);
        } else {
            return false;
        }
    }

    /**
     * Tells whether a url uses the intent or market scheme. A null or unparsable url gives false.
     */
    public boolean isExternalUrl(String url) {
        if (url == null) {
            return false;
        }

        boolean result = false;
        try {
            Uri uri = Uri.parse(url);
            String protocol = uri.getScheme();
            if (protocol != null
                    && (protocol.equals(SCHEME_INTENT) || protocol.equals(SCHEME_MARKET))) {
                result = true;
            }
        } catch (Exception e) { /* Broad catch intended. Covers e.g. Uri.parse. */ }
        return result;
    }
}
