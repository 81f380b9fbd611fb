/*
 * Shows one page's HTML template in a WebView. onCreateView finds the page and issue, either from
 * the "pagePosition" argument through the host ReadingModeActivity or from an earlier setPage
 * call. It then configures the WebView and builds a WebViewClient whose base URL points at the
 * template's directory on disk and whose HTML comes from the activity's template cache. The
 * subclass's initWebView decides whether that HTML is loaded. The WebView stays hidden behind a
 * progress bar until onPageFinished shows it. The inner interface class receives calls from page
 * JavaScript and forwards them to the main thread for navigation, replica viewing or sharing.
 */
package se.synenia.media.reader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Page;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.activity.TemplateReadingModeActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.StorageUtils;

public abstract class HtmlViewPageFragment extends BaseFragment {

    private static final String TAG = HtmlViewPageFragment.class.getSimpleName();

    static final String JAVASCRIPT_INTERFACE_NAMESPACE = "SyneniaReader";

    private Context context;

    private ProgressBar progressBar;
    private WebView webView;

    /**
     * page, contextIssueIdentifier and issue are filled either by setPage or in onCreateView.
     * createWebViewClient needs issue, and openReplicaNow needs both issue and
     * contextIssueIdentifier.
     */
    private Page page;
    private IssueIdentifier contextIssueIdentifier;
    private Issue issue;

    /**
     * Subclass hook that runs after the client and chrome client are attached and before any
     * content loads. Returning false skips loadDataWithBaseURL, so the WebView stays hidden unless
     * the subclass loads something itself.
     */
    public abstract boolean initWebView(Page page, WebView webView, WebViewClient webViewClient);

    /**
     * Returns null when the fragment is detached or no issue is known; onCreateView then returns
     * the view with only the progress bar showing. The cast assumes the host is a
     * TemplateReadingModeActivity.
     */
    private WebViewClient createWebViewClient() {
        TemplateReadingModeActivity activity = (TemplateReadingModeActivity) getActivity();
        if (activity != null && issue != null) {
            String templateChecksum = issue.getTemplateChecksum(page.getTemplateName());
            String baseUrl = "file://" + StorageUtils.getTemplateDir(page.getTitleId(), templateChecksum);
            // The cached HTML may be null; getHtml then substitutes the failure message string.
            String html = activity.getTemplateCache().getHtml(page);
            return new WebViewClient(baseUrl, html, webView, progressBar);
        } else {
            return null;
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();

        Bundle bundle = getArguments();

        // Arguments are only read when setPage has not supplied a page. A missing "pagePosition"
        // reads as 0.
        if (page == null && bundle != null) {
            int position = bundle.getInt("pagePosition");

            // If the host is not a ReadingModeActivity, page stays null and the method returns the
            // empty view with the progress bar visible.
            if (getActivity() instanceof ReadingModeActivity) {

                ReadingModeActivity readingModeActivity = (ReadingModeActivity) getActivity();

                page = readingModeActivity.getPageByPosition(position);
                contextIssueIdentifier = readingModeActivity.getContextIssueIdentifier();
                issue = readingModeActivity.getIssue();
            }
        }
        // A page given through setPage still reads in the activity's context issue.
        if (contextIssueIdentifier == null && getActivity() instanceof ReadingModeActivity) {
            contextIssueIdentifier = ((ReadingModeActivity) getActivity()).getContextIssueIdentifier();
        }

        View opinionPageView = inflater.inflate(R.layout.fragment_html_page, container, false);
        webView = (WebView) opinionPageView.findViewById(R.id.web_view);
        progressBar = (ProgressBar) opinionPageView.findViewById(R.id.progress_bar);

        // Hide webview until everything is ready to show, just display a loading screen
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // A 1 percent initial scale combined with overview mode and a wide viewport below leaves
        // the WebView zoomed out to fit the content's width.
        webView.setInitialScale(1);

        // Enable debugging webviews on debuggable builds
        if ((SyneniaReaderApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Settings
        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setAllowFileAccess(true);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);

        if (page != null) {
            WebViewClient webViewClient = createWebViewClient();
            if (webViewClient == null) {
                return opinionPageView;
            }
            webView.setWebViewClient(webViewClient);

            // The activity can be null here, so the chrome client is only set when the fragment is
            // attached.
            TemplateReadingModeActivity templateReadingModeActivity = (TemplateReadingModeActivity) getActivity();
            if (templateReadingModeActivity != null) {
                webView.setWebChromeClient(templateReadingModeActivity.getChromeClient());
            }

            boolean initialized = initWebView(page, webView, webViewClient);
            if (initialized) {
                webView.loadDataWithBaseURL(webViewClient.baseUrl, webViewClient.getHtml(), "text/html", "UTF-8", null);
            }
        }

        return opinionPageView;
    }

    /**
     * Receives each MediaFetchedEvent on the main thread and hands the media to the subclass
     * through onMediaUpdated.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MediaFetchedEvent event) {
        onMediaUpdated(event.getMedia());
    }

    public abstract void onMediaUpdated(Media media);

    /**
     * webView is only assigned in onCreateView, so this must not be called before the view exists.
     * The script's result is discarded.
     */
    public void runJavascript(String javascript) {
        webView.evaluateJavascript(javascript, null);
    }

    /**
     * Also takes the issue from the page, which createWebViewClient requires. This only affects
     * loading if it is called before onCreateView, because that is the only place the page is
     * read.
     */
    public void setPage(Page page) {
        this.page = page;
        this.issue = page.getIssue();
    }

    /**
     * context is assigned in onCreateView, so becoming visible before the view exists does not
     * notify the activity. After that, every change to visible notifies it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && context != null && context instanceof ArticleReaderActivity) {
            ArticleReaderActivity activity = (ArticleReaderActivity) context;
            activity.onHtmlPageDisplayed();
        }
    }

    public final Page getPage() {
        return page;
    }

    public final WebView getWebView() {
        return webView;
    }

    /**
     * Keeps the base URL and HTML so that any navigation can reload the same template. It shares
     * the progress bar and WebView with the fragment for the reveal in onPageFinished.
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        private final ProgressBar mProgressBar;
        public final String baseUrl;
        private final String html;
        private final WebView webView;

        public WebViewClient(String baseUrl, String html, WebView webView, ProgressBar progressBar) {
            super();
            this.baseUrl = baseUrl;
            this.html = html;
            this.webView = webView;
            mProgressBar = progressBar;
        }

        /**
         * A null template is replaced by the failure string, so the WebView shows that message
         * instead of a blank page.
         */
        public String getHtml() {
            if (html == null) {
                return getString(se.synenia.media.reader.base.R.string.webview_template_failed);
            }

            return html;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link click reloads the template and keeps the WebView on it; external schemes
            // are handed to other apps.
            if (url.startsWith("http") || url.startsWith("mailto:")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
            view.loadDataWithBaseURL(baseUrl, getHtml(), "text/html", "UTF-8", null);
            // Returning true stops the WebView's own navigation. startActivity throws
            // ActivityNotFoundException when no app can handle the URL.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Any http or https page load that reaches the WebView also opens an external viewer.
            // mailto goes through the context, http through the fragment; both need the fragment
            // attached.
            if (url.startsWith("http")) {
                //Open the url with system browser
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else if (url.startsWith("mailto:")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getContext().startActivity(i);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Re-apply the background images of media divs
            StringBuilder javascript = new StringBuilder()
                .append("var divs = document.querySelectorAll('div[data-media-source]');")
                .append("for (var i = 0; i < divs.length; i++) { ")
                .append("divs[i].style.backgroundImage = divs[i].style.backgroundImage;")
                .append("}");

            HtmlViewPageFragment.this.runJavascript(javascript.toString());

            // This runs after every load, including the reloads from link clicks, and reverses the
            // hidden state set in onCreateView.
            webView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The WebView invokes these methods on its own background thread, so each one posts its work
     * through Dispatch to the main thread before touching the activity. The startIndex arguments
     * are not read.
     */
    public class MustacheFragmentJavascriptInterface {

        @JavascriptInterface
        public void openReplicaForArticle(int startIndex) {
            Dispatch.async.main(new Runnable() {
                @Override
                public void run() {
                    openReplicaNow();
                }
            });
        }

        @JavascriptInterface
        public void shareArticle(int startIndex) {
            Dispatch.async.main(new Runnable() {
                @Override
                public void run() {
                    shareArticleNow();
                }
            });
        }

        @JavascriptInterface
        public void goToSection(final int sectionIndex) {
            Dispatch.async.main(new Runnable() {
                @Override
                public void run() {
                    navigateToSection(sectionIndex);
                }
            });
        }

        @JavascriptInterface
        public void goToArticle(final int articleIndex) {
            Dispatch.async.main(new Runnable() {
                @Override
                public void run() {
                    navigateToArticle(articleIndex);
                }
            });
        }

        private void navigateToArticle(int articleIndex) {
            final TemplateReadingModeActivity activity = (TemplateReadingModeActivity) getActivity();
            // Calls that arrive after the fragment detaches are dropped.
            if (activity == null) {
                return;
            }
            activity.setCurrentArticle(articleIndex, false);
        }

        private void navigateToSection(int sectionIndex) {
            final TemplateReadingModeActivity activity = (TemplateReadingModeActivity) getActivity();
            if (activity == null) {
                return;
            }
            activity.setCurrentSection(sectionIndex, false);
        }

        /**
         * Pages that are not articles do nothing. The intent combines the activity's context issue
         * identifier with the page issue's identifier and the article id.
         */
        private void openReplicaNow() {
            Page page = getPage();
            if (!page.isArticle()) {
                return;
            }
            Article article = page.getArticle();
            Context context = getActivity();
            if (context != null) {
                context.startActivity(ReplicaActivity.startArticleActivityIntent(
                        context,
                        contextIssueIdentifier,
                        issue.getIdentifier(),
                        article.getId()
                ));
            }
        }

        /**
         * Sharing only happens when the fragment's context is an ArticleReaderActivity; any other
         * host ignores the call.
         */
        private void shareArticleNow() {
            if (!getPage().isArticle()) {
                return;
            }
            Article article = getPage().getArticle();
            Context context = getContext();
            if (context instanceof ArticleReaderActivity) {
                ((ArticleReaderActivity) context).shareArticle(article);
            }
        }
    }
}
