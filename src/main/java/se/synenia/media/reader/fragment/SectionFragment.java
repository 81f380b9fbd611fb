/*
 * Shows a section page as HTML in a WebView. initWebView registers a JavaScript interface, keeps
 * the client that supplies the base URL and the HTML, records the issue identifier and the
 * section's media ids, then schedules the load. onMediaUpdated schedules a reload when the updated
 * media item belongs to this section. onResume leaves the screen when initWebView has not run.
 */
package se.synenia.media.reader.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashSet;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Page;
import se.synenia.media.reader.thread.Dispatch;

public class SectionFragment extends HtmlViewPageFragment {

    private static final String TAG = "SectionFragment";

    /**
     * Ids of the section's media, filled in initWebView and checked by onMediaUpdated.
     */
    private HashSet<String> mMediaMap;
    private WebViewClient mWebViewClient;
    private IssueIdentifier mIssueIdentifier;

    public SectionFragment() {
        mMediaMap = new HashSet<>();
    }

    public static SectionFragment newInstance(int position) {
        SectionFragment f = new SectionFragment();

        Bundle args = new Bundle();
        args.putInt("pagePosition", position);
        f.setArguments(args);

        return f;
    }

    public static SectionFragment newInstance(Page page) {
        SectionFragment f = new SectionFragment();
        f.setPage(page);
        return f;
    }

    private void loadHtmlIfAllMediaIsAvailable() {
        // Posts loadHtml through Dispatch.async so that it runs on the main thread.
        Dispatch.async.main(this::loadHtml);
    }

    private void loadHtml() {
        WebView webView = getWebView();
        // Requires initWebView to have stored the client first. The HTML is loaded as UTF-8
        // text/html against the client's base URL.
        webView.loadDataWithBaseURL(mWebViewClient.baseUrl,
                mWebViewClient.getHtml(), "text/html",
                "UTF-8", null);
    }

    @Override
    public boolean initWebView(Page page, WebView webView, WebViewClient client) {
        // Exposes the interface to the page's scripts under the name SyneniaReader.
        webView.addJavascriptInterface(new MustacheFragmentJavascriptInterface(), "SyneniaReader");
        mWebViewClient = client;
        mIssueIdentifier = page.getIssue().getIdentifier();
        for (Media media : page.getSection().getMedia()) {
            mMediaMap.add(media.getId());
        }
        loadHtmlIfAllMediaIsAvailable();
        return false;
    }

    @Override
    public void onMediaUpdated(Media media) {
        if (mMediaMap.contains(media.getId())) {
            loadHtmlIfAllMediaIsAvailable();
        }
    }

    @Override
    public void onPause() {
        // The web view is paused before the superclass pause runs.
        getWebView().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null identifier means initWebView never ran for this instance, so the activity is
        // asked to go back instead of resuming the web view.
        if (mIssueIdentifier == null) {
            getActivity().onBackPressed();
            return;
        }
        getWebView().onResume();
    }

}
