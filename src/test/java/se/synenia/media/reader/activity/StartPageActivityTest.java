package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.dialog.LoginModalDialog;

/**
 * The launcher screen loads the app configuration from the content server and builds the home tab
 * and the bottom tabs from it, with the issue covers in its carousels.
 */
@RunWith(ContentServerRunner.class)
public class StartPageActivityTest {

    @After
    public void closeStartPages() {
        // Closes the start pages after each test so none carries over into the next.
        ContentServerRunner.closeStartPages();
    }

    @Test
    public void launcherShowsTheServersStartPageAndTabs() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        List<ImageView> covers = new ArrayList<>();
        ContentServerRunner.waitUntil(() -> {
            // Cleared on each poll so the list holds only the covers found in the latest tree.
            covers.clear();
            collect(activity.getWindow().getDecorView(), covers);
            return !covers.isEmpty();
        });
        List<String> texts = ContentServerRunner.texts(activity.getWindow().getDecorView());
        // Component headers of the start-page definition and the tab names of the configuration.
        assertTrue(texts.toString(), texts.contains("Today's Courier"));
        assertTrue(texts.toString(), texts.contains("Latest issues"));
        assertTrue(texts.toString(), texts.contains("Archive"));
        assertTrue(texts.toString(), texts.contains("My content"));
        // Carousel cells show the issue covers fetched through the server's media endpoint.
        assertFalse(covers.isEmpty());
        // The latest-issue header shows its title and read button in colours that can be read.
        View header = activity.findViewById(R.id.header_info_container);
        TextView title = header.findViewById(R.id.title_text);
        // The title text is waited for before its colours and size are checked.
        ContentServerRunner.waitUntil(() -> "Today's Courier".contentEquals(title.getText()));
        for (TextView text : new TextView[] {title, header.findViewById(R.id.read_button)}) {
            // A full alpha of 255 and a laid-out, shown view with text means the text is drawn
            // opaque, not faded or hidden.
            assertTrue(text.getText().toString(), text.isShown() && text.getHeight() > 0 && text.length() > 0
                    && Color.alpha(text.getCurrentTextColor()) == 255);
        }
        assertEquals("Today's Courier", title.getText().toString());
        // The subheader holds the date and the article count (the component hides it on phone screens).
        assertTrue(((TextView) header.findViewById(R.id.info_text)).getText().toString().endsWith("3 articles"));
    }

    @Test
    public void theBannerOpensItsIssue() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        ArrayList<View> found = new ArrayList<>();
        ContentServerRunner.waitUntil(() -> {
            // The banner is found by its content description, not by its text.
            activity.getWindow().getDecorView().findViewsWithText(found, "Garden Monthly: the kitchen garden issue",
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            // The wait also needs the banner's image to be set before the banner is clicked.
            return !found.isEmpty() && ((ImageView) found.get(0)).getDrawable() != null;
        });
        ImageView banner = (ImageView) found.get(0);
        assertNotNull(banner.getDrawable());
        banner.performClick();
        // garden-1 needs a subscription: the sign-in asks first, then the issue opens.
        ContentServerRunner.signIn(ContentServerRunner.dialogView(activity, LoginModalDialog.getStaticDialogTag()), "anna", "anna123");
        Intent opened = ContentServerRunner.nextReader(activity);
        assertNotNull(opened);
        assertEquals(ArticleReaderActivity.class.getName(), opened.getComponent().getClassName());
        // The issue id extra shows which issue the banner opened.
        assertEquals("garden-1", opened.getStringExtra("issue_id"));
    }

    private static void collect(View view, List<ImageView> covers) {
        // A carousel hides its placeholder once a cell has its cover bitmap.
        if (view.getId() == R.id.placeholder_imageview && view.getVisibility() == View.GONE
                && ((View) view.getParent()).findViewById(R.id.carousel_view) != null) {
            covers.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), covers);
            }
        }
    }
}
