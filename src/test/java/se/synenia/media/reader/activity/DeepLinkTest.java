/*
 * Each test hands a link to follow, which starts StartPageActivity with a VIEW intent for it and
 * returns the reader intent that the start page starts. The tests check the reader's class and,
 * for page and article links, build that reader and wait for what it shows.
 */
package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.screens.ReplicaActivity;

/**
 * A VIEW intent with a link into an issue, as the start command's -Dlaunch.uri gives it, opens the
 * issue's reader there.
 */
@RunWith(ContentServerRunner.class)
public class DeepLinkTest {

    @Test
    public void anIssueLinkOpensTheIssue() throws Exception {
        Intent opened = follow("air.se.examplemedia.daily://open/p/courier/courier-3/p/1/courier-3");
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aPageLinkOpensThePage() throws Exception {
        // The page link must give the reader its page number as the page_number extra, and the
        // reader built from it must settle on the label "Page 2".
        Intent opened = follow("air.se.examplemedia.daily://open/p/courier/courier-5/r/2/2-3/1/courier-5");
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("page_number", -1));
        ReplicaActivity reader = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        TextView page = reader.findViewById(R.id.pagenumLabel);
        ContentServerRunner.waitUntil(() -> "Page 2".contentEquals(page.getText()));
        assertEquals("Page 2", page.getText().toString());
    }

    @Test
    public void anArticleLinkOpensTheArticle() throws Exception {
        // Unlike the issue and page links, this one leads straight to the article reader, whose
        // HTML is awaited through ArticleReaderActivityTest.loaded.
        Intent opened = follow("air.se.examplemedia.daily://open/p/garden/garden-2/a/compost/3/garden-2/3202");
        assertEquals(ArticleReaderActivity.class.getName(), opened.getComponent().getClassName());
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, opened).setup().get();
        String html = ArticleReaderActivityTest.loaded(reader.getWindow().getDecorView()).data;
        assertTrue(html, html.contains("Compost in eight weeks"));
    }

    /**
     * Binds the audio service and mounts storage before the start page is built, as Launch does;
     * setPackage keeps the VIEW intent within the app. DocumentArticleTest uses this method too.
     */
    static Intent follow(String link) throws InterruptedException {
        ContentServerRunner.bindAudioService();
        ContentServerRunner.mountStorage();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, view).setup().get();
        Intent opened = ContentServerRunner.nextReader(start);
        assertNotNull(opened);
        return opened;
    }
}
