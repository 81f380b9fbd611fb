package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.model.articlereader.ContainerSlideShowAdapter;
import se.synenia.media.reader.replica.screens.ReplicaActivity;

/**
 * Tapping the image gallery of a Courier article opens the slideshow on its first image; a swipe
 * shows the next image with its caption.
 */
@RunWith(ContentServerRunner.class)
public class SlideshowTest {

    @Test
    public void tappingAnArticleImageOpensTheSlideshowAndASwipeShowsTheNext() throws Exception {
        Intent opened = ContentServerRunner.tapCover(ContentServerRunner.launchStartPage(), "courier-3");
        ReplicaActivity replica = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        // Loaded: the overview button gets its listener; the pages lay out meanwhile.
        ContentServerRunner.waitUntil(() -> replica.findViewById(R.id.replica_overview_button).hasOnClickListeners());
        int[] rounds = {0};
        ContentServerRunner.waitUntil(() -> ++rounds[0] > 8);
        tap(replica.getWindow().getDecorView(), 160, 200); // the box of article 1301
        Intent[] started = new Intent[1];
        ContentServerRunner.waitUntil(() -> (started[0] = ContentServerRunner.started(replica)) != null);
        assertEquals(ArticleReaderActivity.class.getName(), started[0].getComponent().getClassName());
        ArticleReaderActivity reader = Robolectric.buildActivity(ArticleReaderActivity.class, started[0]).setup().get();
        ViewPager[] gallery = new ViewPager[1];
        ContentServerRunner.waitUntil(() -> (gallery[0] = gallery(reader.getWindow().getDecorView())) != null);
        assertNotNull(gallery[0]);

        tap(gallery[0], 20, 20);
        ContentServerRunner.waitUntil(() -> (started[0] = ContentServerRunner.started(reader)) != null);
        assertEquals(SlideshowActivity.class.getName(), started[0].getComponent().getClassName());
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, started[0]).setup().get();
        ViewPager pager = slideshow.findViewById(R.id.view_pager);
        ContentServerRunner.waitUntil(() -> shownImage(pager) != null);
        assertEquals(0, pager.getCurrentItem());
        assertPhoto(shownImage(pager));
        assertEquals("The new depot by the old ferry terminal.", caption(pager));

        swipeToNext(pager);
        ContentServerRunner.waitUntil(() -> pager.getCurrentItem() == 1 && shownImage(pager) != null);
        assertEquals(1, pager.getCurrentItem());
        assertPhoto(shownImage(pager));
        assertEquals("The first tram at the harbour stop.", caption(pager));

        // The system restarted the process while the slideshow was in the background: the handed-over
        // parameters are gone, and the recreated slideshow closes instead of crashing.
        Field params = SlideshowActivity.class.getDeclaredField("sParams");
        params.setAccessible(true);
        params.set(null, null);
        assertTrue(Robolectric.buildActivity(SlideshowActivity.class, started[0]).create(new Bundle()).get().isFinishing());
    }

    /** The inline image pager of a media container in the article. */
    private static ViewPager gallery(View view) {
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() instanceof ContainerSlideShowAdapter) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = gallery(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page shows the stored photo (landscape, 800 x 500) and no longer its progress bar. */
    private static void assertPhoto(ImageViewTouch image) {
        assertNotNull(image);
        assertEquals(View.GONE, ((View) image.getParent()).findViewById(R.id.image_view_progress_bar).getVisibility());
        assertTrue(image.getDrawable().getIntrinsicWidth() > image.getDrawable().getIntrinsicHeight());
    }

    /** The short caption of the slideshow page that the pager shows. */
    private static String caption(ViewPager pager) {
        View page = (View) shownImage(pager).getParent();
        return ((android.widget.TextView) page.findViewById(R.id.short_text_view)).getText().toString().trim();
    }

    /** The image view of the slideshow page that the pager shows, once its image is set. */
    private static ImageViewTouch shownImage(ViewPager pager) {
        View page = ((SlideshowAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        ImageViewTouch image = page == null ? null : page.findViewById(R.id.image_view);
        return image != null && image.getDrawable() != null ? image : null;
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A swipe to the left over most of the pager's width, through the pager's own drag handling. */
    private static void swipeToNext(ViewPager pager) {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.fakeDragBy(-pager.getWidth() * 0.07f);
        }
        pager.endFakeDrag();
    }
}
