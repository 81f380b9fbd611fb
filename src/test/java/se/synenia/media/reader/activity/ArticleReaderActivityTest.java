package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import se.synenia.media.reader.ContentServerRunner;

/**
 * Tapping an issue of a title that reads as HTML opens the article reader on its first article,
 * rendered through the title's template.
 */
@RunWith(ContentServerRunner.class)
public class ArticleReaderActivityTest {

    @Test
    public void tappingAnHtmlIssueShowsItsFirstArticle() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        // garden-3 must be an issue of an HTML title on the content server.
        Intent opened = ContentServerRunner.tapCover(start, "garden-3");
        assertNotNull(opened);
        assertEquals(ArticleReaderActivity.class.getName(), opened.getComponent().getClassName());

        // The reader is built from the captured intent, as the system would start it.
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, opened).setup().get();
        ShadowWebView.LoadDataWithBaseURL page = loaded(reader.getWindow().getDecorView());
        assertNotNull(page);
        String html = page.data;
        assertTrue(html, html.contains("Sowing early under glass"));
        assertTrue(html, html.contains("Sow lettuce and radish in March under the frame."));
        // The template's byline partial and its stylesheet, which the page's base URL reaches.
        assertTrue(html, html.contains("<p class=\"byline\">By Ada Berg</p>"));
        // baseUrl must be a file: URL ending in a slash; File(URI) rejects other schemes, and
        // style.css then names the file beside the page.
        assertTrue(page.baseUrl, new File(URI.create(page.baseUrl + "style.css")).isFile());
    }

    /**
     * The HTML that the first page's WebView was given, once it is; the view shows itself when the
     * page has finished, which Robolectric's WebView never reports.
     */
    static ShadowWebView.LoadDataWithBaseURL loaded(View root) throws InterruptedException {
        ShadowWebView.LoadDataWithBaseURL[] page = new ShadowWebView.LoadDataWithBaseURL[1];
        // Waits up to 30 s; null afterwards means no WebView was given data.
        ContentServerRunner.waitUntil(() -> (page[0] = loadOf(root)) != null);
        return page[0];
    }

    private static ShadowWebView.LoadDataWithBaseURL loadOf(View view) {
        // Only the last loadDataWithBaseURL call is kept, so a reload replaces the first page.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            return shadowOf((WebView) view).getLastLoadDataWithBaseURL();
        }
        // Depth-first; the first WebView in tree order that has data wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ShadowWebView.LoadDataWithBaseURL found = loadOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
