/*
 * Shows one replica page as a tiled image inside a zoomable parent and overlays fading views for
 * the page's boxes. init stores the page and media, then loadMedia checks that the file exists and
 * what type it is, and passes the work through MediaGuard so only one load runs at a time.
 * doLoadMedia builds a TileJobFactory once and works in two passes. The first pass only reports
 * the page size back to the main thread, and setPageSize then triggers a second pass that runs the
 * tile jobs and calls refreshAfterLoad. onMeasure fits the page aspect into the parent's size, and
 * onDraw paints tiles from the shared TileGrid. destroy cancels queued jobs and closes the
 * factory, using the guard's lock to agree with any load that is still running.
 */
package se.synenia.media.reader.replica;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.MediaType;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.archive.ReplicaPageBox;
import se.synenia.domain.model.archive.ReplicaPageBoxType;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.libjpeg.TiledJpeg;
import se.synenia.media.reader.math.Vector;
import se.synenia.media.reader.replica.renderer.Tile;
import se.synenia.media.reader.replica.renderer.TileGrid;
import se.synenia.media.reader.replica.renderer.TileJob;
import se.synenia.media.reader.replica.renderer.TileJobFactory;
import se.synenia.media.reader.replica.renderer.bitmap.BitmapTileJobFactory;
import se.synenia.media.reader.replica.renderer.jpeg.JpegTileJobFactory;
import se.synenia.media.reader.replica.renderer.pdf.PdfTileJobFactory;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.AnimatedValue;
import se.synenia.media.reader.utils.MathUtils;
import se.synenia.media.reader.utils.ReplicaBoxUtilsKt;
import se.synenia.media.reader.utils.ScrollTracker;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.utils.ViewUtils;
import se.synenia.media.reader.widget.MagicLayout;
import se.synenia.media.reader.widget.MagicLayoutParams;
import se.synenia.media.reader.widget.PrenlyScrollView;
import se.synenia.media.reader.widget.ZoomView;

import timber.log.Timber;

@SuppressWarnings({"unused", "deprecation"})
public class ReplicaPageView extends View implements View.OnLayoutChangeListener, PrenlyScrollView.OnScrollListener {

    private static final String TAG = ReplicaPageView.class.getSimpleName();

    // Indices of the four coordinate systems that onDraw gives the tile grid through setRect:
    // on-screen position, scaled view, unscaled view size and page size.
    public static final int RECT_ON_SCREEN = 0;
    public static final int RECT_VIEW_SCALED = 1; // Scaled to the current pinch zoom level
    public static final int RECT_VIEW = 2;
    public static final int RECT_PAGE = 3;

    // Used by onMeasure until init or setPageSize replaces them, so an unloaded page still takes a
    // 5:7 shape.
    private static final int DEFAULT_PAGE_WIDTH = 500;
    private static final int DEFAULT_PAGE_HEIGHT = 700;

    private final Paint paint;
    private final RectF viewRect = new RectF();

    // Bound to the main looper, so a posted invalidateJob calls invalidate on the UI thread.
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable invalidateJob = this::invalidate;

    // Protects against multiple calls to doLoadMedia
    private final MediaGuard mediaGuard = new MediaGuard();

    // Created on the first onLayout from the view's size. onDraw locks on it while setting rects
    // and drawing tiles.
    private TileGrid tileGrid = null;
    // Shared by the load thread and destroy. It is built once in doLoadMedia and is only closed
    // and set to null while holding the mediaGuard lock.
    private TileJobFactory jobFactory;

    private ViewUtils.Size pageSize = new ViewUtils.Size(DEFAULT_PAGE_WIDTH, DEFAULT_PAGE_HEIGHT);
    // init sets pageSize from the page but leaves this false. Only setPageSize, fed by the
    // factory's own page size, turns it on and enables tile rendering.
    private boolean pageSizeIsSet = false;

    private IssueIdentifier issueIdentifier = null;
    private View replicaLayout = null;
    private MagicLayout rootLayout = null;
    private ProgressBar progressBar = null;
    private Media media = null;
    private MediaType mediaType = null;
    // Stays -1 until init gets a page. isTileJobForPage matches queued jobs by this number.
    private int pageNr = -1;
    private List<ReplicaPageBox> boxes;
    private SearchBoxContainer searchBoxes;

    // The page is currently visible to the user
    private boolean visibleToUser = false;

    // Reset when the page leaves view, so the URL boxes flash again after the next load that is
    // visible.
    private boolean hasFlashedBoxes = false;
    // Views added to rootLayout by showBoxViews and taken out by removeBoxViews. Calls add to it
    // until a removal finishes.
    private final List<View> boxViews = new ArrayList<>();
    private AnimatedValue animator = null;
    // Only the latest flash keeps a timer; flashBoxViews cancels any earlier one before
    // scheduling.
    private Timer boxFlashTimer = null;

    // Set by cancelRenderJobs and read by the load thread, which stops its tile loop and closes
    // the factory in its finally block.
    private boolean isDestroyed = false;

    public ReplicaPageView(Context context) {
        super(context, null);
        paint = new Paint();
    }

    public ReplicaPageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        paint = new Paint();
    }

    public ReplicaPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    // Removes every queued TileJob for this page number from the activity thread, cancelling each
    // one. It then marks the view destroyed so that a doLoadMedia already running stops after its
    // current job.
    private void cancelRenderJobs() {
        BaseFragmentActivity bfa = (BaseFragmentActivity) getContext();
        if (bfa != null) {
            bfa.removeFromActivityThread(
                    this::isTileJobForPage,
                    ReplicaPageView::cancelTileJobStatic);
        }
        isDestroyed = true;
    }

    // Integer division by 250, so a 1000 by 1400 layout passes 4 and 5. Any side under 250 passes
    // 0.
    private TileGrid createNewTileGrid(int width, int height) {
        return new TileGrid(this, (width / 250), (height / 250), 4);
    }

    // Falls back to 1.0 when the view has no parent chain up to a ZoomView.
    private double getZoom() {
        ZoomView outerZoomView = getZoomView();

        if (outerZoomView == null) {
            return 1.0f;
        }
        return outerZoomView.getZoomScale();
    }

    // Expects the hierarchy this view, then a replica layout, then a ZoomView. The grandparent is
    // cast without a type check.
    private ZoomView getZoomView() {
        ViewGroup replicaLayout = (ViewGroup) getParent();
        if (replicaLayout == null) {
            return null;
        }
        return (ZoomView) replicaLayout.getParent();
    }

    // Uses the screen width when there is no ZoomView or it has not been laid out yet.
    private double getParentWidth() {
        ZoomView zoomView = getZoomView();
        if (zoomView == null || zoomView.getWidth() == 0) {
            return getContext().getResources().getDisplayMetrics().widthPixels;
        }
        return zoomView.getWidth();
    }

    // Uses the screen height under the same condition as getParentWidth.
    private double getParentHeight() {
        ZoomView zoomView = getZoomView();
        if (zoomView == null || zoomView.getWidth() == 0) {
            return getContext().getResources().getDisplayMetrics().heightPixels;
        }
        return zoomView.getHeight();
    }

    private boolean isTileJobForPage(Runnable job) {
        return (job instanceof TileJob && ((TileJob) job).getPageNr() == pageNr);
    }

    private static void cancelTileJobStatic(Runnable job) {
		if (job instanceof TileJob) {
			((TileJob)job).cancel();
		}
    }

    // Recomputes viewRect from the current bounds first, so the load uses the view's present
    // position.
    public void loadMedia() {
        updateViewRect(getLeft(), getTop(), getWidth(), getHeight());
        loadMedia(viewRect.left, viewRect.top, viewRect.width(), viewRect.height());
    }

    // Each early exit still invalidates, so onDraw runs and paints the white background. The file
    // must exist before its type is detected, and a detected type is cached in mediaType for later
    // calls.
    private synchronized void loadMedia(double viewLeft, double viewTop, double viewWidth, double viewHeight) {
        if (media == null) {
            invalidate();
            return;
        }
        if (viewWidth <= 0 || viewHeight <= 0) {
            invalidate();
            return;
        }

        File mediaFile = StorageUtils.getMediaFile(issueIdentifier, this.media);

        if (!mediaFile.exists()) {
            // Media might not have been fetched yet, it may be fetched later
            invalidate();
            return;
        }

        if (mediaType == null) {
            mediaType = StorageUtils.getActualMediaType(mediaFile);
        }

        if (mediaType == null) {
            // Can't show anything, no valid media type
            invalidate();
            return;
        }

        // When a load is already running, this request is stored as the pending call and replayed
        // after release. Only the newest pending request is kept.
        if (!mediaGuard.acquire(viewLeft, viewTop, viewWidth, viewHeight)) {
            return;
        }

        // Sizes, flags and the file are captured here on the calling thread. The worker then uses
        // the values from the time of the request instead of reading view fields later.
        final double parentWidth = getParentWidth();
        final double parentHeight = getParentHeight();

        final int thisWidth = getWidth();
        final int thisHeight = getHeight();
        final boolean pageSizeIsSet = this.pageSizeIsSet;
        final boolean visibleToUser = this.visibleToUser;

        Runnable doLoadMedia = () -> doLoadMedia(
                viewLeft, viewTop, viewWidth, viewHeight, parentWidth, parentHeight,
                thisWidth, thisHeight, pageSizeIsSet, visibleToUser, mediaFile);

        // PDF loads run on the activity thread, the same queue that cancelRenderJobs removes tile
        // jobs from. Other types go to the background dispatcher.
        if (mediaType == MediaType.PDF) {
            ((BaseFragmentActivity) getContext()).postToActivityThread(doLoadMedia);
        } else {
            Dispatch.async.bg(doLoadMedia);
        }
    }

    @SuppressLint("NewApi")
    private void doLoadMedia(double viewLeft, double viewTop, double viewWidth, double viewHeight,
                             double parentWidth, double parentHeight, int thisWidth, int thisHeight, boolean pageSizeIsSet,
                             boolean visibleToUser, File mediaFile) {
        long time = System.currentTimeMillis();
        try {
            // The factory is built on the first successful load only. Later loads just pass it the
            // new visibility and parent size.
            if (jobFactory == null) {
                try {
                    switch (mediaType) {
                        case PDF:
                            jobFactory = new PdfTileJobFactory(pageNr, tileGrid, visibleToUser, parentWidth, parentHeight, mediaFile);
                            break;
                        // When the native JPEG path cannot load its library or open the file, the
                        // page is decoded through the bitmap factory instead.
                        case JPEG:
                            try {
                                jobFactory = new JpegTileJobFactory(pageNr, tileGrid, visibleToUser, parentWidth, parentHeight, mediaFile);
                            } catch (UnsatisfiedLinkError | TiledJpeg.OpenedFailedException e) {
                                Log.w(TAG, "Falling back to built in BitmapRegionDecoder");
                                jobFactory = new BitmapTileJobFactory(pageNr, tileGrid, visibleToUser, parentWidth, parentHeight, mediaFile);
                            }
                            break;
                        default:
                            jobFactory = new BitmapTileJobFactory(pageNr, tileGrid, visibleToUser, parentWidth, parentHeight, mediaFile);
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                    return;
                }
            } else {
                jobFactory.update(visibleToUser, parentWidth, parentHeight);
            }

            // The factory's page aspect fits the page inside the view rect, centred; see
            // makeAdjustedViewRect.
            RectF adjustedRect = makeAdjustedViewRect(viewLeft, viewTop, viewWidth, viewHeight, (double) jobFactory.getPageWidth() / jobFactory.getPageHeight());
            // Second pass: the page size is known, so tiles for the adjusted rect are rendered.
            // Without the flag the else branch only reports the size.
            if (pageSizeIsSet) {
                List<TileJob> jobs = jobFactory.createJobs(adjustedRect, thisWidth, thisHeight);
                final int pageNrLocal = this.pageNr;

                // Jobs run one after another on this thread. isDestroyed is checked after each
                // one, so a destroy stops rendering early.
                for (Runnable runnable : jobs) {
                    runnable.run();
                    if (isDestroyed) {
                        Log.d(TAG, "Stop rendering of page " + pageNrLocal);
                        break;
                    }
                }
                if (!isDestroyed) {
                    Dispatch.async.main(() -> refreshAfterLoad(visibleToUser));
                }

                System.currentTimeMillis();
                Timber.d("");
            } else {
                // Copied into locals so the main-thread lambda does not read the factory, which
                // destroy may close.
                int pageWidth = jobFactory.getPageWidth();
                int pageHeight = jobFactory.getPageHeight();
                // setPageSize sets the flag and calls loadMedia again, which starts the rendering
                // pass.
                Dispatch.async.main(() -> setPageSize(pageWidth, pageHeight));
                time = System.currentTimeMillis() - time;
                Log.d(TAG, "Waiting for page after " + (time / 1e3) + " secs ");
            }
        } catch (Exception e) {
            Timber.e("");
        } finally {
            // A destroy that arrived while this load was running left the factory open, so it is
            // closed here once no tile is using it.
            synchronized (mediaGuard) {
                if (isDestroyed && jobFactory != null) {
                    jobFactory.close();
                    jobFactory = null;
                }
                // Released in finally so that an early return or an exception still lets a
                // pending load run. Without it the guard would stay taken and no later load would
                // start. It is released under the same lock, so a destroy cannot slip in between.
                mediaGuard.release();
            }
        }
    }

    // If a load is running, the factory is left for that load's finally block to close. Otherwise
    // it is closed here. Both checks hold the mediaGuard lock, so exactly one side closes it.
    public void destroy() {
        cancelRenderJobs();
        if (tileGrid != null ) {
            tileGrid.recycleBitmaps();
        }
        synchronized (mediaGuard) {
            if (jobFactory != null && !mediaGuard.inLoadMedia) {
                jobFactory.close();
                jobFactory = null;
            }
        }
    }

    // The parent is also asked to lay out again because this view's measured size follows the page
    // aspect. loadMedia then runs with pageSizeIsSet true and renders tiles.
    private void setPageSize(int pageWidth, int pageHeight) {
        pageSize.set(pageWidth, pageHeight);
        pageSizeIsSet = true;
        getParent().requestLayout();
        requestLayout();
        invalidate();

        loadMedia();
    }

    private void refreshAfterLoad(final boolean visibleToUser) {
        getParent().requestLayout();
        requestLayout();
        invalidate();

        // Search results and the first URL-box flash are shown only on a page the user can see.
        // hasFlashedBoxes limits the flash to once per visible period.
        if (visibleToUser) {
            searchBoxes.addSearchBoxViewsToLayout(this);

            if (!hasFlashedBoxes) {
                flashBoxViews(ReplicaBoxUtilsKt.getUrlBoxes(boxes));
                hasFlashedBoxes = true;
            }
        }
    }

    private void requestRedraw() {
        requestLayout();
        invalidate();
    }

    // The progress bar stays visible until onDraw first finds all tiles valid. Without media the
    // view and the progress bar are hidden and no load starts.
    public void init(final IssueIdentifier issueIdentifier, final View replicaLayout,
                     final MagicLayout rootLayout, final ReplicaPage page, List<ReplicaPageBox> searchByBoxes,
                     final Media media, final ProgressBar progressBar) {

        this.replicaLayout = replicaLayout;
        this.issueIdentifier = issueIdentifier;
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.media = media;
        searchBoxes = new SearchBoxContainer(getContext(), searchByBoxes);

        if (page != null) {
            boxes = ReplicaBoxUtilsKt.convertToReplicaPageBoxes(page.getBoxes());
            pageNr = page.getPageNumber();
            pageSize.set((int) page.getWidth(), (int) page.getHeight());
        } else {
            boxes = new ArrayList<>();
        }
        if (media == null) {
            setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            // Not downloaded yet, so no load starts here. onMediaFetched starts it once the
            // matching media arrives.
            if (mediaAvailable()) {
                this.progressBar.setVisibility(View.VISIBLE);
                loadMedia();
            } else {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    // Also true when there is no media, since nothing is waiting to be fetched.
    public boolean mediaAvailable() {
        return this.media == null || StorageUtils.mediaExists(issueIdentifier, media.getId());
    }

    // Listens to the ZoomView so that layout changes cause a redraw and scroll events update
    // search boxes and reload. onDetachedFromWindow removes both listeners.
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ZoomView zoomView = getZoomView();
        if (zoomView == null) {
            return;
        }
        zoomView.addOnLayoutChangeListener(this);
        zoomView.addOnScrollListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ZoomView zoomView = getZoomView();
        if (zoomView == null) {
            return;
        }
        zoomView.removeOnLayoutChangeListener(this);
        zoomView.removeOnScrollListener(this);
    }

    // Paints white first, so a page with no valid tiles yet still shows as a blank page.
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawARGB(255,255,255,255);

        updateViewRect(getLeft(),getTop(),getWidth(),getHeight());

        if (!tileGrid.areAllTilesValid()) { // areAllTilesValid is faster than requesting data for all tiles
            // No valid data yet
            return;
        }

        double parentWidth = getParentWidth();
        double parentHeight = getParentHeight();

        // The four rects are set from the current bounds on every draw, so tiles place themselves
        // correctly at the present zoom and scroll.
        synchronized (tileGrid) {
            // Update rects for all coordinate systems
            tileGrid.setRect(RECT_ON_SCREEN, viewRect);
            tileGrid.setRect(RECT_VIEW_SCALED, 0, 0, viewRect.width(), viewRect.height());
            tileGrid.setRect(RECT_VIEW, 0, 0, this.getWidth(), this.getHeight());
            tileGrid.setRect(RECT_PAGE, 0, 0, this.getPageWidth(), this.getPageHeight());

            // Draw highest resolution tiles where available
            paint.setFilterBitmap(true);
            // A visible page draws only the tiles that fall inside the parent's size. A hidden
            // page draws every tile that has data.
            if (visibleToUser) {
                for (Tile tile : tileGrid.tiles) {
                    if (tile.onScreen(parentWidth, parentHeight)) {
                        tile.draw(canvas, paint);
                    }
                }
            } else {
                // Draw all tiles which has valid data (so bitmaps can be recycled). Low res if needed
                for (Tile tile : tileGrid.tiles) {
                    tile.draw(canvas, paint);
                }
            }
            // The first draw with all tiles valid hides the progress bar.
            if (progressBar.getVisibility() == VISIBLE) progressBar.setVisibility(GONE);
        }
    }

    // The tile grid is sized from the first layout only. Later size changes keep the same grid but
    // reload media when the bounds change.
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (tileGrid == null) {
            tileGrid = createNewTileGrid(r - l, b - t);
        }
        if (changed) {
            updateViewRect(l, t, r - l, b - t);
            loadMedia(viewRect.left, viewRect.top, viewRect.width(), viewRect.height());
        }
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        if (l != ol || t != ot || r != or || b != ob) {
            Dispatch.async.main(this::requestRedraw);
        }
    }

    // Fits the page aspect into the parent. With a 1080 by 1920 parent (aspect 0.5625) and a 500
    // by 700 page (0.714), the page is wider, giving 1080 by 1512. With no parent size the raw
    // page size is used.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double parentWidth = getParentWidth();
        double parentHeight = getParentHeight();
        double pageWidth = getPageWidth();
        double pageHeight = getPageHeight();

        int width;
        int height;
        if (parentWidth != 0 && parentHeight != 0) {
            // Page dimensions define aspect ratio and scale (centered)
            double pageAspect = pageWidth / pageHeight;
            double parentAspect = parentWidth / parentHeight;
            if (pageAspect > parentAspect) {
                width = (int) parentWidth;
                height = (int) (parentWidth / pageAspect);
            } else {
                width = (int) (parentHeight * pageAspect);
                height = (int) parentHeight;
            }
        } else {
            width = (int) pageWidth;
            height = (int) pageHeight;
        }
        setMeasuredDimension(width, height);
    }

    // Picks only visible boxes of Article or Url type, then flashes them for a short time.
    public void flashAllBoxViews() {
        final List<ReplicaPageBox> urlBoxes = new ArrayList<>();
        for (final ReplicaPageBox box : boxes) {
            if (box.isVisible() && (box.getType() instanceof ReplicaPageBoxType.Article || box.getType() instanceof ReplicaPageBoxType.Url)) {
                urlBoxes.add(box);
            }
        }
        flashBoxViews(urlBoxes);
    }

    // Related boxes are shown without a timer, so they stay until something calls removeBoxViews.
    public void flashBoxesRelatedToBox(ReplicaPageBox box) {
        final List<ReplicaPageBox> relatedBoxes = new ArrayList<>();

        for (ReplicaPageBox otherBox : boxes) {
            if (ReplicaBoxUtilsKt.areBoxesRelated(box, otherBox)) {
                relatedBoxes.add(otherBox);
            }
        }

        showBoxViews(relatedBoxes);
    }

    // Any previous timer is cancelled first, so an earlier flash cannot hide these boxes too soon.
    // After 1500 ms the hide is posted to the root layout's thread, because the timer thread must
    // not touch views.
    private void flashBoxViews(List<ReplicaPageBox> boxes) {
        if (boxFlashTimer != null) {
            boxFlashTimer.cancel();
            boxFlashTimer.purge();
            boxFlashTimer = null;
        }

        boxFlashTimer = new Timer("ReplicaPageView_boxFlashTimer");

        showBoxViews(boxes);
        boxFlashTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getRootLayout().post(this::hideBoxViews);
            }

            private void hideBoxViews() {
                setArticleBoxesVisible(false);
            }
        }, 1500);
    }

    // Each view starts at alpha 0, added to rootLayout and placed relative to this view using the
    // box's rect. A null view from the factory is skipped.
    private void showBoxViews(List<ReplicaPageBox> boxes) {
        if (boxes.isEmpty()) {
            return;
        }

        // Create views
        for (final ReplicaPageBox box : boxes) {
            final View boxView = ReplicaBoxUtilsKt.createContentBoxView(getContext(), box, rootLayout);
            if (boxView != null) {
                boxViews.add(boxView);
                rootLayout.addView(boxView);

                // Position the view
                MagicLayoutParams params = (MagicLayoutParams) boxView.getLayoutParams();
                params.setRelativeTo(this, ReplicaBoxUtilsKt.getRectF(box, 1, 1));
                boxView.setLayoutParams(params);
                boxView.setAlpha(0);
                boxView.setVisibility(View.VISIBLE);
            }
        }

        // Animate
        float duration = 0.2f + (boxes.size() - 1) * 0.05f;
        // The previous animation is stopped so that two animators do not set alpha on the same
        // views.
        if (animator != null) {
            animator.stopAnimation();
        }
        animator = new AnimatedValue() {
            private float delay = 0;
            private float loopTime = 0.2f;

            @Override
            public void onValueUpdated(float value) {
                delay = 0;
                for (View boxView : boxViews) {
                    float a = MathUtils.clamp((value - delay) / loopTime, 0f, 1f);
                    boxView.setAlpha(a);
                    delay += 0.05f;
                }
            }
        };
        animator
                .from(0).to(duration, duration)
                .animate();
    }

    // Fades the views out in the same staggered order as showBoxViews. Only onEnd takes them out
    // of rootLayout and clears the list. Without a rootLayout the list is just cleared.
    private void removeBoxViews() {
        if (boxViews.isEmpty()) return;
        if (rootLayout == null) {
            boxViews.clear();
            return;
        }
        float duration = 0.2f + (boxes.size() - 1) * 0.05f;
        if (animator != null) {
            animator.stopAnimation();
        }
        animator = new AnimatedValue() {

            private float delay = 0;
            private float loopTime = 0.2f;

            @Override
            public void onValueUpdated(float value) {
                delay = 0;
                for (View v : boxViews) {
                    float a = 1 - MathUtils.clamp((value - delay) / loopTime, 0f, 1f);
                    v.setAlpha(a);
                    delay += 0.05f;
                }
            }

            @Override
            public void onEnd(float to) {
                for (View v : boxViews) {
                    rootLayout.removeView(v);
                }
                boxViews.clear();
            }
        };
        animator
                .from(0).to(duration, duration)
                .animate();
    }

    // Showing is skipped while box views already exist, so the same boxes are not added twice.
    public void setArticleBoxesVisible(boolean visible) {
        if (visible) {
            if (boxViews.isEmpty()) {
                flashAllBoxViews();
            }
        } else {
            removeBoxViews();
        }
    }

    /**
     * Sets whether this page is currently visible to the user
     *
     */
    public void setVisibleToUser(boolean visible) {
        boolean regenerateDrawCache = this.visibleToUser != visible;
        this.visibleToUser = visible;

        // Remove search possibilities
        if (!visible) {
            hasFlashedBoxes = false;
            searchBoxes.removeSearchResults(rootLayout);
        }
        if (regenerateDrawCache) {
            if (mediaAvailable()) {
                loadMedia();
            }
        }
    }

    // Its synchronized methods lock the guard object, the same monitor that doLoadMedia and
    // destroy take with synchronized(mediaGuard).
    public class MediaGuard {

        private boolean inLoadMedia;
        private Runnable pendingLoadMediaCall;

        private MediaGuard() {
            inLoadMedia = false;
            pendingLoadMediaCall = null;
        }

        public synchronized boolean acquire(double viewLeft, double viewTop, double viewWidth, double viewHeight) {
            if (inLoadMedia) {
                pendingLoadMediaCall = () -> loadMedia(viewLeft, viewTop, viewWidth, viewHeight);
                return false;
            } else {
                inLoadMedia = true;
                return true;
            }
        }

        /**
         * The pending call is posted to the main thread, so it runs after this method has cleared
         * inLoadMedia. It then takes the guard afresh.
         */
        public synchronized void release() {
            if (null != pendingLoadMediaCall) {
                Dispatch.async.main(pendingLoadMediaCall);
                pendingLoadMediaCall = null;
            }

            inLoadMedia = false;
        }
    }

    @Override
    public void onScrollStart(ScrollTracker.ScrollPosInfo info) {
    }

    @Override
    public void onScroll(ScrollTracker.ScrollPosInfo info) {
        // Search boxes are updated with the zoom scale on every scroll step, while tiles reload
        // only when scrolling ends.
        searchBoxes.onScroll(getZoom());
    }

    @Override
    public void onScrollEnd(ScrollTracker.ScrollPosInfo info) {
        loadMedia();
    }

    @Override
    public void onScrollSpeedLimitExceededX(double limit) {

    }

    @Override
    public void onScrollSpeedLimitExceededY(double limit) {
    }

    // Reloads only when the fetched media's id matches this page's media. A null on either side is
    // ignored.
    public void onMediaFetched(Media media) {
        if (media != null && this.media != null) {
            if (media.getId().equals(this.media.getId())) {
                loadMedia();
            }
        }
    }

	// Left and top are in the parent's coordinates. The rect is passed to
	// ViewUtils.transformToAncestor with replicaLayout and the parent.
	private synchronized void updateViewRect(double left, double top, double viewWidth, double viewHeight) {
		viewRect.set((float) left, (float) top, (float) (left + viewWidth), (float) (top + viewHeight));
		ViewUtils.transformToAncestor(viewRect, replicaLayout, (View) this.getParent());
	}

    // Fits the page aspect inside the view and centres it. A 1000 by 1000 view at the origin with
    // aspect 0.5 gives height 1000 and width 500, so the rect runs from 250 to 750 across and 0 to
    // 1000 down. The fitted side is cut to a whole number.
    private RectF makeAdjustedViewRect(double viewLeft, double viewTop, double viewWidth, double viewHeight, double pageAspect) {
        double drawWidth, drawHeight;
        double curAspect = viewWidth / viewHeight;
        if (pageAspect > curAspect) {
            drawWidth = viewWidth;
            drawHeight = (int) (drawWidth / pageAspect);
        } else {
            // The page height is larger than the measured height
            drawHeight = viewHeight;
            drawWidth = (int) (drawHeight * pageAspect);
        }
        double offsetX = viewWidth / 2 + viewLeft;
        double offsetY = viewHeight / 2 + viewTop;

        return new RectF((float) (offsetX - drawWidth / 2),
                (float) (offsetY - drawHeight / 2),
                (float) (offsetX + drawWidth / 2),
                (float) (offsetY + drawHeight / 2));
    }

    // The position becomes a percentage of the view size, to match boxes whose coordinates are
    // percentages of the page. On a 1000-wide view, x 250 is 25. A point outside 0 to 100, or one
    // that hits no box, returns null.
    public ReplicaPageBox getBoxAt(Vector position) {
        double xPercent = 100.0 * position.x / getWidth();
        double yPercent = 100.0 * position.y / getHeight();
        ReplicaPageBox box = null;

        if (xPercent >= 0 && xPercent <= 100.0 && yPercent >= 0 && yPercent <= 100.0) {
            for (ReplicaPageBox currentBox : boxes) {
                double x1 = currentBox.getLeft();
                double y1 = currentBox.getTop();
                double x2 = x1 + currentBox.getWidth();
                double y2 = y1 + currentBox.getHeight();

                if (xPercent >= x1 && xPercent <= x2 && yPercent >= y1 && yPercent <= y2) {
                    box = currentBox;    // The last matching box is used when boxes overlap.
                }
            }
        }
        return box;
    }

    public MagicLayout getRootLayout() {
        return rootLayout;
    }

    public int getPageHeight() {
        return pageSize.height;
    }

    public int getPageWidth() {
        return pageSize.width;
    }

    public int getPageNr() {
        return pageNr;
    }

    @Override
    public String toString() {
        // Used in logs; shows the page number and current page size.
        return "Page " + pageNr + ", " + pageSize.toString();
    }
}
