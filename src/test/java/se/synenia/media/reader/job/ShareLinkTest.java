package se.synenia.media.reader.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.replica.screens.ReplicaActivity;

/**
 * Sharing from a Courier issue: the page reader's share button shares the spread, an article's
 * share button the article; either way the share chooser gets the link that the server made.
 */
@RunWith(ContentServerRunner.class)
public class ShareLinkTest {

    @Test
    public void sharingACourierSpreadHandsTheChooserItsLink() throws Exception {
        ReplicaActivity replica = openReplica();
        View share = replica.findViewById(R.id.share_button);
        assertTrue(share.isShown());
        share.performClick();
        // courier-3 (issue 1003) opens on its first spread.
        assertEquals(System.getProperty("reader.contentUrl") + "/share/spread/100301", sharedText(replica));
    }

    @Test
    public void sharingACourierArticleHandsTheChooserItsLink() throws Exception {
        ReplicaActivity replica = openReplica();
        ContentServerRunner.tap(replica, 160, 200); // the box of article 1301
        Intent[] opened = new Intent[1];
        ContentServerRunner.waitUntil(() -> (opened[0] = ContentServerRunner.started(replica)) != null);
        assertEquals(ArticleReaderActivity.class.getName(), opened[0].getComponent().getClassName());
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, opened[0]).setup().get();
        View[] share = new View[1];
        ContentServerRunner.waitUntil(() -> (share[0] = reader.findViewById(R.id.share_button)) != null && share[0].isShown());
        // courier-3 reads as pages, which the reader was opened from: no button leads back to them.
        assertFalse(((View) share[0].getParent()).findViewById(R.id.replica_button).isShown());
        share[0].performClick();
        assertEquals(System.getProperty("reader.contentUrl") + "/share/article/courier-3/1301", sharedText(reader));
    }

    private static ReplicaActivity openReplica() throws InterruptedException {
        Intent opened = ContentServerRunner.tapCover(ContentServerRunner.launchStartPage(), "courier-3");
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
        ReplicaActivity replica = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        // Loaded: the overview button gets its listener; the pages lay out meanwhile.
        ContentServerRunner.waitUntil(() -> replica.findViewById(R.id.replica_overview_button).hasOnClickListeners());
        int[] rounds = {0};
        ContentServerRunner.waitUntil(() -> ++rounds[0] > 8);
        return replica;
    }

    /** The text that the share chooser started by the activity hands on. */
    private static String sharedText(Activity activity) throws InterruptedException {
        Intent[] chooser = new Intent[1];
        ContentServerRunner.waitUntil(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(chooser[0]);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
