/*
 * Tests open issues in the replica reader from the start page under native Robolectric graphics,
 * and they check pages by drawing the window into a bitmap and sampling pixels. Most tests go
 * through openReader, which clicks a cover, builds the ReplicaActivity from the started intent and
 * waits. The await helper alternates a real-time sleep with advancing the main looper, because the
 * app's network and disk work runs on real threads. Touch helpers send synthetic MotionEvents to
 * the decor view, and tree walkers locate page views, overview spreads and views of a given type.
 * System properties set by a test are cleared in a finally block, so later tests see the server's
 * defaults.
 */
package se.synenia.media.reader.replica.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ArticleReaderActivity;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.replica.ReplicaOverviewSpread;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * Tapping a free issue's cover on the start page downloads it and opens the replica reader, which
 * draws the issue's pages; swipes, taps and the page overview work from there.
 */
@RunWith(ContentServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplicaActivityTest {

    @Before
    public void mountStorage() throws Exception {
        // A device reports its app storage mounted; the overview reads the issue saved there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Besides the global state, the app's root directory is marked mounted on its own, since a
        // storage check made against a particular directory reads the per-path state.
        ShadowEnvironment.setExternalStorageState(new File(StorageUtils.getRootDir()), Environment.MEDIA_MOUNTED);
        // As in Launch: native graphics sets up its JNI classes on the test's thread first.
        File jpeg = File.createTempFile("warm", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.graphics.BitmapFactory.decodeFile(jpeg.getPath());
    }

    @Test
    public void tappingAFreeCoverDrawsItsFirstPage() throws Exception {
        // A page counts as drawn when a pixel sampled inside its view has the dark, bluish colour
        // of the page's title.
        Activity replica = openReader("courier-3");
        assertTrue(drawn(replica, currentPage(replica)));
        assertEquals("Page 1", ((TextView) replica.findViewById(R.id.pagenumLabel)).getText().toString());
    }

    @Test
    public void swipingShowsTheNextPageDrawn() throws Exception {
        Activity replica = openReader("courier-3");
        // Dragging leftward from x 280 to x 40 at y 240 moves the pager forward one page.
        drag(replica, 280, 40, 240);
        // A supplier that always returns null just runs all 12 rounds: 12 times (250 ms of sleep
        // plus 500 ms of looper time) gives about 3 s of real time and 6 s of looper time for the
        // next page to load and render.
        await(() -> null, 12);
        assertEquals(1, ((ViewPager2) replica.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Page 2", ((TextView) replica.findViewById(R.id.pagenumLabel)).getText().toString());
        assertTrue(drawn(replica, currentPage(replica)));
    }

    @Test
    public void doubleTapZoomsAndDrawsThePageSharper() throws Exception {
        Activity replica = openReader("courier-3");
        ReplicaPageView page = currentPage(replica);
        // tileWidth adds up the widths of the page's tile bitmaps; after zooming, the page is
        // rendered at a higher resolution, so the sum must grow.
        int before = tileWidth(page);
        ContentServerRunner.tap(replica, 160, 200);
        ContentServerRunner.tap(replica, 160, 200);
        await(() -> null, 12);
        // The zoom shows as a scale on the page view's parent rather than on the page view itself.
        assertTrue(page.getParent() instanceof View && ((View) page.getParent()).getScaleX() > 1);
        assertTrue(before + " -> " + tileWidth(page), tileWidth(page) > before);
    }

    @Test
    public void tappingAnArticleBoxOpensThatArticle() throws Exception {
        Activity replica = openReader("courier-3");
        ContentServerRunner.tap(replica, 160, 200);
        Intent article = await(() -> ContentServerRunner.started(replica));
        assertEquals(ArticleReaderActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1301, article.getIntExtra("article_id", -1));
    }

    @Test
    public void tappingALinkBoxOpensItsAddress() throws Exception {
        Activity replica = openReader("courier-3");
        ReplicaPageView page = currentPage(replica);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The stand-in's link box spans the foot of page 1, below its article.
        ContentServerRunner.tap(replica, at[0] + page.getWidth() / 2f, at[1] + page.getHeight() * 0.94f);
        Intent link = await(() -> shadowOf(replica).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/trams", link.getDataString());
    }

    @Test
    public void anArchiveSearchHitIsMarkedOnItsPage() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        View decor = start.getWindow().getDecorView();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) decor.findViewById(R.id.tab_bar)).getChildAt(0);
        // The tab strip is the first child of the tab bar; waiting for a second child and clicking
        // it opens the archive search.
        await(() -> tabs.getChildCount() > 1 ? tabs : null).getChildAt(1).performClick();
        android.widget.EditText search = await(() -> decor.findViewById(R.id.searchView));
        search.setText("sourdough");
        // The search action is fired through onEditorAction, as the keyboard's search key would
        // fire it.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView hits = decor.findViewById(R.id.archive_items_list);
        // Visible rows are scanned for the first one held by a ReplicaViewHolder, and that row's
        // first child, the clickable item, is returned.
        View hit = await(() -> {
            for (int i = 0; i < hits.getChildCount(); i++) {
                if (hits.getChildViewHolder(hits.getChildAt(i)) instanceof se.synenia.media.reader.screens.adapter.viewholder.ReplicaViewHolder) {
                    return ((ViewGroup) hits.getChildAt(i)).getChildAt(0);
                }
            }
            return null;
        });
        hit.performClick();
        Intent opened = await(() -> ContentServerRunner.started(start));
        Activity replica = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        await(() -> null, 12);
        assertEquals("Page 2", ((TextView) replica.findViewById(R.id.pagenumLabel)).getText().toString());
        // The hit's word box shows on the page in the hit colour, over the article's first line.
        java.util.List<View> marks = new java.util.ArrayList<>();
        collect(replica.getWindow().getDecorView(), View.class, marks);
        // Only views that are visible, not fully transparent and backed by a GradientDrawable in
        // the hit colour are kept; exactly one must remain, wider than half the page.
        marks.removeIf(v -> !v.isShown() || v.getAlpha() == 0 || !(v.getBackground() instanceof android.graphics.drawable.GradientDrawable)
                || ((android.graphics.drawable.GradientDrawable) v.getBackground()).getColor().getDefaultColor() != 0x55F9A825);
        assertEquals(1, marks.size());
        assertTrue(marks.get(0).getWidth() > currentPage(replica).getWidth() / 2);
    }

    @Test
    public void aSubscriberOpensCourier1sSupplementFromItsAttachments() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        ContentServerRunner.clickCover(start, "courier-1");
        // The purchase dialog offers the login; a subscriber signs in and the issue opens.
        androidx.fragment.app.DialogFragment purchase = await(() -> (androidx.fragment.app.DialogFragment)
                start.getSupportFragmentManager().findFragmentByTag("PurchaseModalDialog"));
        // courier-1 is not free, so its purchase dialog offers a login; signing in as a subscriber
        // lets the issue open in the reader.
        purchase.requireView().findViewById(R.id.login_button).performClick();
        ContentServerRunner.signIn(ContentServerRunner.dialogView(start,
                se.synenia.media.reader.dialog.LoginModalDialog.getStaticDialogTag()), "anna", "anna123");
        Activity replica = Robolectric.buildActivity(ReplicaActivity.class, ContentServerRunner.nextReader(start)).setup().get();
        await(() -> null, 12);
        // After the four pages comes the attachments view with the supplement.
        ViewPager2 pager = replica.findViewById(R.id.view_pager);
        // Four forward swipes starting from page 1 land on pager item 4, the view that follows the
        // four pages.
        for (int i = 0; i < 4; i++) {
            drag(replica, 280, 40, 240);
            await(() -> null, 6);
        }
        assertEquals(4, pager.getCurrentItem());
        View supplement = await(() -> {
            View slot = replica.findViewById(R.id.slot1);
            return slot != null && slot.isShown() ? slot : null;
        });
        supplement.performClick();
        assertTrue(replica.isFinishing());
        // Back on the start page, the supplement opens in the reader.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(start);
        Intent opened = ContentServerRunner.nextReader(start);
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
        // issue_id names the supplement, while context_issue_id keeps the issue it was opened
        // from.
        assertEquals("weekend-1", ((se.synenia.domain.model.IssueIdentifier) opened.getParcelableExtra("issue_id")).getIssueId());
        assertEquals("courier-1", ((se.synenia.domain.model.IssueIdentifier) opened.getParcelableExtra("context_issue_id")).getIssueId());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
    public void garden2sPdfPagesAreDrawnInItsPageView() throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        Intent opened = ContentServerRunner.tapCover(start, "garden-2");
        assertEquals(ArticleReaderActivity.class.getName(), opened.getComponent().getClassName());
        Activity reader = Robolectric.buildActivity(ArticleReaderActivity.class, opened).setup().get();
        // The article page's script asks for its page view.
        java.util.List<View> webViews = new java.util.ArrayList<>();
        // collect appends on each round; the wait ends once at least one WebView has turned up.
        await(() -> {
            collect(reader.getWindow().getDecorView(), android.webkit.WebView.class, webViews);
            return webViews.isEmpty() ? null : webViews;
        });
        Object bridge = shadowOf((android.webkit.WebView) webViews.get(0)).getJavascriptInterface("SyneniaReader");
        // The JavaScript bridge's openReplicaForArticle(0) is called by reflection, as the article
        // page's script would call it.
        bridge.getClass().getMethod("openReplicaForArticle", int.class).invoke(bridge, 0);
        Intent pages = await(() -> ContentServerRunner.started(reader));
        assertEquals(ReplicaActivity.class.getName(), pages.getComponent().getClassName());
        Activity replica = Robolectric.buildActivity(ReplicaActivity.class, pages).setup().get();
        await(() -> null, 12);
        assertTrue(drawn(replica, currentPage(replica)));
    }

    @Test
    public void overviewShowsEveryPageAndReturnsThePickedOne() throws Exception {
        // The overview's list updates come on the main thread: none fails off it.
        java.util.List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The handler collects any RxJava error rather than letting it escape, and it is reset to
        // null in the finally block so later tests get the default handling.
        io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(errors::add);
        try {
            overviewShowsEveryPageAndReturnsThePickedOne(errors);
        } finally {
            io.reactivex.rxjava3.plugins.RxJavaPlugins.setErrorHandler(null);
        }
    }

    private void overviewShowsEveryPageAndReturnsThePickedOne(java.util.List<Throwable> errors) throws Exception {
        Activity replica = openReader("courier-3");
        replica.findViewById(R.id.replica_overview_button).performClick();
        // The request is kept so that the overview's result can be handed back to the replica with
        // receiveResult.
        ShadowActivity.IntentForResult request = await(() -> shadowOf(replica).getNextStartedActivityForResult());
        assertEquals(ReplicaOverviewActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity overview = Robolectric.buildActivity(ReplicaOverviewActivity.class, request.intent).setup().get();
        ReplicaOverviewSpread spread = await(() -> findSpread(overview.getWindow().getDecorView(), "Page 2-3"));
        View root = overview.getWindow().getDecorView();
        java.util.List<String> texts = ContentServerRunner.texts(root);
        assertTrue(texts.toString(), texts.contains("Page 1") && texts.contains("Page 2-3") && texts.contains("Page 4"));
        TextView part = overview.findViewById(R.id.part_name_label);
        await(() -> part.getText().length() > 0 ? part : null);
        assertEquals("Morning Courier", part.getText().toString());
        java.util.List<View> thumbnails = new java.util.ArrayList<>();
        collect(root, android.widget.ImageView.class, thumbnails);
        thumbnails.removeIf(v -> !v.isShown() || (v.getId() != R.id.left_image_view && v.getId() != R.id.right_image_view));
        // Four thumbnails are expected: page 1, pages 2 and 3 in one spread, and page 4.
        assertEquals(4, thumbnails.size());
        // The current page is marked: its label has the selection colour.
        View firstLabel = overview.findViewById(R.id.spread_label_right);
        assertEquals(-11890462, ((android.graphics.drawable.ColorDrawable) firstLabel.getBackground()).getColor());
        assertEquals(java.util.List.of(), errors);

        // The right image of the "Page 2-3" spread is page 3; the result is delivered by hand, and
        // pager item 2, counting from 0, must then show "Page 3".
        spread.findViewById(R.id.right_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(overview.isFinishing());
        shadowOf(replica).receiveResult(request.intent, shadowOf(overview).getResultCode(), shadowOf(overview).getResultIntent());
        await(() -> null, 8);
        assertEquals(2, ((ViewPager2) replica.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("Page 3", ((TextView) replica.findViewById(R.id.pagenumLabel)).getText().toString());
    }

    @Test
    public void aThumbnailTheStandInLacksShowsTheErrorPlaceholder() throws Exception {
        // A device that never stored the issue: the stand-in lacks page 4's image.
        deleteAll(new File(StorageUtils.getIssueDir(new se.synenia.domain.model.IssueIdentifier(1, "courier-3"))));
        System.setProperty("standin.unservedMedia", "page:courier-3:4");
        try {
            Activity replica = openReader("courier-3");
            replica.findViewById(R.id.replica_overview_button).performClick();
            ShadowActivity.IntentForResult request = await(() -> shadowOf(replica).getNextStartedActivityForResult());
            Activity overview = Robolectric.buildActivity(ReplicaOverviewActivity.class, request.intent).setup().get();
            ReplicaOverviewSpread spread = await(() -> findSpread(overview.getWindow().getDecorView(), "Page 2-3"));
            android.widget.ImageView page3 = spread.findViewById(R.id.right_image_view);
            // Thumbnails are told apart by intrinsic width: page 3's loaded image must differ from
            // the placeholder's width, while page 4 must show the placeholder.
            int placeholder = replica.getResources().getDrawable(R.drawable.placeholder_issue).getIntrinsicWidth();
            await(() -> page3.getDrawable() != null && page3.getDrawable().getIntrinsicWidth() != placeholder ? page3 : null);
            assertTrue(page3.getDrawable().getIntrinsicWidth() != placeholder);
            ReplicaOverviewSpread last = findSpread(overview.getWindow().getDecorView(), "Page 4");
            assertEquals(placeholder, ((android.widget.ImageView) last.findViewById(R.id.left_image_view)).getDrawable().getIntrinsicWidth());
        } finally {
            System.clearProperty("standin.unservedMedia");
        }
    }

    @Test
    public void theSpringSaleAdShowsOnItsPage() throws Exception {
        Activity replica = openReader("courier-3");
        androidx.fragment.app.FragmentManager fragments = ((androidx.fragment.app.FragmentActivity) replica).getSupportFragmentManager();
        // The check comes before each of three swipes, so no ad dialog shows on pages 1 to 3;
        // after the third swipe the reader is on page 4 and the dialog must appear.
        for (int i = 0; i < 3; i++) {
            assertEquals(null, fragments.findFragmentByTag("ads_dialog"));
            drag(replica, 280, 40, 240);
            await(() -> null, 8);
        }
        // The ad's page list counts from 0: its entry 3 is the fourth page.
        assertEquals("Page 4", ((TextView) replica.findViewById(R.id.pagenumLabel)).getText().toString());
        androidx.fragment.app.DialogFragment ad = (androidx.fragment.app.DialogFragment) await(() -> fragments.findFragmentByTag("ads_dialog"));
        assertNotNull(ad);
        android.webkit.WebView web = ad.getDialog().findViewById(R.id.web_view_interstitial);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Spring sale"));
    }

    /**
     * Children are deleted before their directory, since File.delete does not remove a directory
     * that still has entries; listFiles returns null for a plain file or a missing path, so the
     * recursion stops there.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    private static Activity openReader(String issueId) throws Exception {
        StartPageActivity start = ContentServerRunner.launchStartPage();
        ContentServerRunner.clickCover(start, issueId);
        Intent opened = await(() -> ContentServerRunner.started(start));
        assertEquals(ReplicaActivity.class.getName(), opened.getComponent().getClassName());
        Activity replica = Robolectric.buildActivity(ReplicaActivity.class, opened).setup().get();
        // A fixed 12 rounds, about 3 s of real time, lets the downloaded issue lay out before a
        // test inspects it.
        await(() -> null, 12);
        return replica;
    }

    /** The page view of the page the pager shows. */
    private static ReplicaPageView currentPage(Activity replica) {
        java.util.List<View> pages = new java.util.ArrayList<>();
        collect(replica.getWindow().getDecorView(), ReplicaPageView.class, pages);
        int[] at = new int[2];
        for (View page : pages) {
            page.getLocationInWindow(at);
            // Pages the pager keeps off screen have a left edge below 0 or past the window's
            // width; the first shown page with a width whose left edge falls inside the window is
            // taken.
            if (page.isShown() && page.getWidth() > 0 && at[0] >= 0 && at[0] < replica.getWindow().getDecorView().getWidth()) {
                return (ReplicaPageView) page;
            }
        }
        return null;
    }

    /** Whether the screen shows the page's image (the dark title colour) inside the page view. */
    private static boolean drawn(Activity activity, ReplicaPageView page) {
        assertNotNull(page);
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The sample point lies a fifth of the way across and down the page; for example, a pixel
        // of red 30, blue 90 passes, while white, with red 255 and blue 255, fails.
        int pixel = screen.getPixel(at[0] + page.getWidth() / 5, at[1] + page.getHeight() / 5);
        return Color.red(pixel) < 100 && Color.blue(pixel) > Color.red(pixel);
    }

    private static int tileWidth(ReplicaPageView page) throws ReflectiveOperationException {
        // tileGrid is private to ReplicaPageView, so it is read by reflection.
        java.lang.reflect.Field grid = ReplicaPageView.class.getDeclaredField("tileGrid");
        grid.setAccessible(true);
        int width = 0;
        for (se.synenia.media.reader.replica.renderer.Tile tile : ((se.synenia.media.reader.replica.renderer.TileGrid) grid.get(page)).tiles) {
            width += tile.getBitmapWidth();
        }
        return width;
    }

    /**
     * Ten move events, 16 ms of looper time apart, each advance a tenth of the distance: from 280
     * to 40 that is 24 px per step (256, 232 and so on down to 40), for about 160 ms of gesture.
     */
    private static void drag(Activity activity, float fromX, float toX, float y) {
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Depth-first search for the first spread whose texts include the label, or null if none does.
     */
    private static ReplicaOverviewSpread findSpread(View view, String label) {
        if (view instanceof ReplicaOverviewSpread && ContentServerRunner.texts(view).contains(label)) {
            return (ReplicaOverviewSpread) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ReplicaOverviewSpread found = findSpread(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The walk visits parents before their children and never clears the list, so repeated calls
     * inside await add duplicates.
     */
    private static void collect(View view, Class<?> type, java.util.List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static <T> T await(Supplier<T> found) throws InterruptedException {
        // The default of 60 rounds gives about 15 s of real sleep and 30 s of looper time.
        return await(found, 60);
    }

    /**
     * A null from the supplier means keep waiting; once the rounds run out, one more call's result
     * is returned, and that may still be null.
     */
    private static <T> T await(Supplier<T> found, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(250); // the app's network and disk threads run in real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        return found.get();
    }
}
