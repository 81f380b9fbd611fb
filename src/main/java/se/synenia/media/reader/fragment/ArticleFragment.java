/*
 * Shows one article page in a web view, holding back its HTML until every media item of the
 * article and its descendant articles is downloaded. initWebView gathers article and media ids
 * once, then tries to load; onMediaUpdated retries when one of those media arrives. It also
 * highlights a text element by tts_id via JavaScript, clears that highlight on page change, and on
 * resume prioritises the gathered articles for download.
 */
package se.synenia.media.reader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Page;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.state.CurrentPageChangedEvent;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.UnstoppableTask;

public class ArticleFragment extends HtmlViewPageFragment {
    private static final String TAG = "ArticleFragment";

    /**
     * Ids of this article and its descendants; non-empty means gathering already ran.
     */
    private HashSet<Integer> linkedArticles = new HashSet<>();
    private HashSet<String> mediaSet = new HashSet<>();
    private WebViewClient webViewClient = null;
    private IssueIdentifier issueIdentifier;
    /**
     * Keeps the HTML from loading twice for one web view.
     */
    private boolean loaded = false;
    /**
     * The empty string means nothing is highlighted.
     */
    private String selectedId = "";

    public ArticleFragment() {
        // Required empty public constructor
    }

    public static ArticleFragment newInstance(int position) {
        Bundle b = new Bundle();
        ArticleFragment f = new ArticleFragment();

        b.putInt("pagePosition", position);
        f.setArguments(b);

        return f;
    }

    public static ArticleFragment newInstance(Page page) {
        ArticleFragment f = new ArticleFragment();
        f.setPage(page);
        return f;
    }

    /**
     * Collects media ids of all media featured in an article
     * (including those from all its children)
     */
    private void fillMediaMap(Article a, Map<Integer, List<Article>> articleChildrenMap) {
        if (a == null) {
            return;
        }
        linkedArticles.add(a.getId());
        for (Media media : a.getMedia()) {
            mediaSet.add(media.getId());
        }

        // Articles with no entry in the children map are leaves. Example: article 5 with children
        // 7 and 9 adds 5, then recurses into 7 and 9.
        List<Article> children = articleChildrenMap.get(a.getId());
        if (children == null) {
            return;
        }
        for (Article child : children) {
            fillMediaMap(child, articleChildrenMap);
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public boolean initWebView(Page page, WebView webView, WebViewClient client) {
        // Exposes the JavaScript bridge under the name SyneniaReader. It must be added before any
        // HTML loads, so the page can see it.
        webView.addJavascriptInterface(new MustacheFragmentJavascriptInterface(), "SyneniaReader");

        webViewClient = client;
        issueIdentifier = page.getIssue().getIdentifier();
        // Reset so a new web view gets the HTML even if an earlier one already loaded it.
        loaded = false;

        initMediaMap();
        loadHtmlIfAllMediaIsAvailable();
        return false;
    }

    private void selectText(String textId) {
        String js = "var deselectedParas = document.querySelectorAll('[tts_id="+ selectedId+"]');" +
                "deselectedParas[0].removeAttribute(\"style\");";
        String selecteJS = "var selectedParas = document.querySelectorAll('[tts_id="+textId+"]');" +
                "selectedParas[0].setAttribute(\"style\", \"background-color:blue;color:white\")";
        // An empty id with no selection does nothing; an empty id with a selection only deselects;
        // a new id with no selection only selects; otherwise the script deselects then selects,
        // e.g. selected 3 and new 4 clears 3 and styles 4.
        if (textId == null || textId.isEmpty()) {
            if (selectedId.isEmpty()) {
                return;
            }
        } else {
            if (selectedId.isEmpty()) {
                js = selecteJS;
            } else {
                js += selecteJS;
            }
        }

        // Call JavaScript
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runJavascript(js);
        } else {
            // Web view calls must run on the main thread, so other threads post the script there.
            final String finalJs = js;
            Dispatch.async.main(new UnstoppableTask() {
                @Override
                public void run() {
                    runJavascript(finalJs);
                }
            });
        }

        // Updated at once, even while a posted script is still pending.
        selectedId = (textId == null) ? "" : textId;
    }

    private void initMediaMap() {
        if (!linkedArticles.isEmpty()) {
            // We already initiated it
            return;
        }

        fillMediaMap(getPage().getArticle(), getPage().getIssue().getArticleChildrenMap());
    }

    private void loadHtmlIfAllMediaIsAvailable() {
        // The do-while(false) is a breakable block: each break falls through to the load, while
        // the return inside waits for onMediaUpdated.
        do {
            if (IssueInfoCache.get(issueIdentifier).isMediaDownloaded()) {
                break;
            }

            IssueProgressRecord progressRecord = IssueDownloadService.getRecord(issueIdentifier);
            if (progressRecord == null) {
                break;
            }

            // An empty media set never returns, so articles without media load at once; with media
            // a and b and only a fetched, it returns at b.
            for (String mediaId : mediaSet) {
                if (progressRecord.isMediaFetched(issueIdentifier, mediaId)) {
                    continue;
                }

                return;
            }
        } while (false);

        if (!loaded) {
            loaded = true;
            getWebView().loadDataWithBaseURL(webViewClient.baseUrl, webViewClient.getHtml(), "text/html", "UTF-8", null);
        }
    }

    public void onEventMainThread(CurrentPageChangedEvent event) {
        if (!selectedId.isEmpty()) {
            selectText("");
        }
    }

    @Override
    public void onMediaUpdated(Media media) {
        // Only media of this article tree trigger a recheck.
        if (mediaSet.contains(media.getId())) {
            loadHtmlIfAllMediaIsAvailable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set only in initWebView; if that has not run, the fragment backs out.
        if (issueIdentifier == null) {
            getActivity().onBackPressed();
            return;
        }

        if (!linkedArticles.isEmpty()) {
            IssueDownloadService.prioritizeParts(issueIdentifier, linkedArticles);
        }
    }
}
