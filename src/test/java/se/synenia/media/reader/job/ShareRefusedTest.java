/*
 * Opens the article issue garden-3 from the start page, finds the WebView that shows the article,
 * and calls the page's script interface share method directly, as the template's share link does.
 * The test passes when the reader shows the not-allowed text and starts no activity, which would
 * otherwise be the share chooser.
 */
package se.synenia.media.reader.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.fragment.HtmlViewPageFragment;

/**
 * Garden Monthly's title does not allow sharing: the server refuses the link and the reader shows
 * the refusal instead of the share chooser.
 */
@RunWith(ContentServerRunner.class)
public class ShareRefusedTest {

    @Test
    public void sharingAGardenArticleShowsTheRefusal() throws Exception {
        // tapCover returns the intent the cover tap started, and the reader is built from it
        // because Robolectric does not launch it.
        StartPageActivity start = ContentServerRunner.launchStartPage();
        Intent opened = ContentServerRunner.tapCover(start, "garden-3");
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, opened).setup().get();
        WebView[] page = new WebView[1];
        // The article's WebView appears only after loading, so the tree is searched again on every
        // round.
        ContentServerRunner.waitUntil(() -> (page[0] = webView(reader.getWindow().getDecorView())) != null);
        // The template's share link calls the page's script interface.
        ((HtmlViewPageFragment.MustacheFragmentJavascriptInterface) shadowOf(page[0])
                .getJavascriptInterface("SyneniaReader")).shareArticle(0);

        // The refusal text comes from the base module's resources, which this file imports as R.
        String refusal = reader.getString(R.string.share_article_not_allowed);
        ContentServerRunner.waitUntil(() -> ContentServerRunner.texts(reader.getWindow().getDecorView()).contains(refusal));
        assertTrue(ContentServerRunner.texts(reader.getWindow().getDecorView()).contains(refusal));
        // No chooser or other activity may be started after the refusal.
        assertEquals(null, shadowOf(reader).getNextStartedActivity());
    }

    /**
     * Returns the first WebView found depth first, or null when the tree has none yet.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
