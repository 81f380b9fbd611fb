package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.adapter.ReaderPagerAdapter;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.utils.ArticleFonts;
import se.synenia.media.reader.widget.ReaderPageLayout;
import se.synenia.media.reader.widget.ReaderTextView;

/**
 * A link to an article of a page-mode issue opens the page reader, which opens the article reader
 * on that article, laid out natively from its document; a swipe shows the next article, and
 * the reader's text settings (a font, a larger text, sepia) apply at once and stay for the next start.
 */
@RunWith(ContentServerRunner.class)
public class DocumentArticleTest {

    private static final String LINK = "air.se.examplemedia.daily://open/p/courier/courier-3/a/tram/1/courier-3/1301";

    @Test
    public void theArticleShowsAndASwipeShowsTheNext() throws Exception {
        ArticleReaderActivity reader = openArticle();
        List<String> texts = ContentServerRunner.texts(currentPage(reader));
        assertTrue(texts.toString(), texts.contains("New tram line reaches the harbour"));
        assertTrue(texts.toString(), texts.contains("The line adds four stops and a new depot by the old ferry terminal."));

        ((ViewPager) reader.findViewById(R.id.view_pager)).setCurrentItem(1, true);
        ContentServerRunner.waitUntil(() -> ContentServerRunner.texts(currentPage(reader)).contains("Bakery chain opens its tenth shop"));
        assertTrue(ContentServerRunner.texts(currentPage(reader)).contains("Bakery chain opens its tenth shop"));
    }

    @Test
    public void theArticleListJumpsToTheChosenArticle() throws Exception {
        ArticleReaderActivity reader = openArticle();
        reader.findViewById(R.id.article_list_open_button).performClick();
        RecyclerView list = ContentServerRunner.find(reader.findViewById(R.id.article_list), RecyclerView.class);
        View[] row = new View[1];
        ContentServerRunner.waitUntil(() -> (row[0] = row(list, "Bakery chain opens its tenth shop")) != null);
        row[0].performClick();
        ContentServerRunner.waitUntil(() -> ((ViewPager) reader.findViewById(R.id.view_pager)).getCurrentItem() == 1);
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(ContentServerRunner.texts(currentPage(reader)).contains("Bakery chain opens its tenth shop"));
    }

    /** The list's row of an article, scrolling the list along while it is not in view. */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ContentServerRunner.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        list.scrollBy(0, Math.max(1, list.getHeight() / 2));
        return null;
    }

    @Test
    public void aLargerTextAndSepiaApplyAtOnceAndStayAfterARestart() throws Exception {
        ArticleReaderActivity reader = openArticle();
        float size = bodyText(currentPage(reader)).getTextSize();
        assertNotNull(((ImageView) reader.findViewById(R.id.font_settings)).getDrawable());
        reader.findViewById(R.id.font_settings).performClick();
        ContentServerRunner.waitUntil(() -> reader.getSupportFragmentManager().findFragmentByTag(ReaderSettingsDialog.TAG) != null);
        View dialog = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag(ReaderSettingsDialog.TAG)).requireView();
        View font = ((ViewGroup) dialog.findViewById(R.id.font_buttons_container)).getChildAt(1).findViewById(R.id.font_select_button);
        assertTrue(font.getWidth() > 0);
        Typeface baskerville = ArticleFonts.getTypeface(1);
        font.performClick();
        ContentServerRunner.waitUntil(() -> bodyText(currentPage(reader)).getTypeface() == baskerville);
        assertSame(baskerville, bodyText(currentPage(reader)).getTypeface());
        dialog.findViewById(R.id.text_size_increase).performClick();
        dialog.findViewById(R.id.setting_tab_button_theme).performClick();
        assertTrue(dialog.findViewById(DisplayMode.SEPIA.getButtonId()).isShown());
        dialog.findViewById(DisplayMode.SEPIA.getButtonId()).performClick();
        ContentServerRunner.waitUntil(() -> bodyText(currentPage(reader)).getTextSize() > size);
        assertTrue(bodyText(currentPage(reader)).getTextSize() > size);
        assertSepia(reader);

        float larger = bodyText(currentPage(reader)).getTextSize();
        reader.finish();
        ArticleReaderActivity again = openArticle();
        assertEquals(larger, bodyText(currentPage(again)).getTextSize(), 0.01f);
        assertSepia(again);
    }

    private static void assertSepia(ArticleReaderActivity reader) {
        int sepia = DisplayMode.SEPIA.getColor(DisplayMode.ColorType.backgroundColor, reader);
        ReaderPageLayout page = ContentServerRunner.find(currentPage(reader), ReaderPageLayout.class);
        assertNotNull(page);
        assertEquals(sepia, ((ColorDrawable) page.getBackground()).getColor());
    }

    /** From the start: the link starts the page reader, which starts the article reader. */
    private static ArticleReaderActivity openArticle() throws InterruptedException {
        Intent replica = DeepLinkTest.follow(LINK);
        assertEquals(ReplicaActivity.class.getName(), replica.getComponent().getClassName());
        ReplicaActivity page = Robolectric.buildActivity(ReplicaActivity.class, replica).setup().get();
        Intent[] opened = new Intent[1];
        ContentServerRunner.waitUntil(() -> (opened[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertNotNull(opened[0]);
        assertEquals(ArticleReaderActivity.class.getName(), opened[0].getComponent().getClassName());
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, opened[0]).setup().get();
        ContentServerRunner.waitUntil(() -> bodyText(currentPage(reader)) != null);
        return reader;
    }

    private static View currentPage(ArticleReaderActivity reader) {
        ViewPager pager = reader.findViewById(R.id.view_pager);
        BaseFragment page = ((ReaderPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        return page == null || page.getView() == null ? pager : page.getView();
    }

    private static TextView bodyText(View page) {
        ReaderTextView text = ContentServerRunner.find(page, ReaderTextView.class);
        return text != null && text.getText().length() > 0 ? text : null;
    }
}
