/*
 * Shows one page image for an issue, loading it in the background: init with a list and position
 * polls the list for the Media, decodes the stored file for that media at reduced size, and hands
 * the bitmap to the main thread. Each list-based init bumps loadId, and each stage checks that id
 * and the shouldCancelLoading flag, so a superseded or cancelled load drops out and recycles any
 * bitmap it already built. While attached, the view also listens on the event bus for fetched
 * media and decodes again when its own media arrives. Once a bitmap is set, onLayout fits it to
 * the view with a matrix positioned by the media's focus point.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.BitmapUtils;
import se.synenia.media.reader.utils.StorageUtils;

public class ReaderPageLayoutImageView extends AppCompatImageView {

    /**
     * Media whose file is decoded and whose focus point drives layout; it is written by
     * fetchMediaAtPosition on a background thread and by setMedia.
     */
    private Media      media      = null;
    private IssueIdentifier issueIdentifier;
    /**
     * Pixel size of the last bitmap passed to setImageBitmap; onLayout reads these only while
     * bitmapSet is true.
     */
    private float      bitmapWidth        = 0f;
    private float      bitmapHeight       = 0f;
    private boolean    bitmapSet          = false;
    private final Matrix matrix             = new Matrix();
    private ProgressBar progressBar;
    /**
     * Raised by cancelLoading and on detach, and cleared by resumeLoading and on attach; the
     * background stages check it before doing more work.
     */
    private volatile boolean    shouldCancelLoading = false;
    /**
     * Generation counter for list-based loads: each init increments it, and a stage whose captured
     * id no longer matches stops, so only the newest init can set an image.
     */
    private volatile int loadId = 0;

    /**
     * Lookup by page index; it may return null while the media is not yet available, which makes
     * the loader retry.
     */
    public interface MediaList {
        Media getMediaByIndex(int index);
    }

    public ReaderPageLayoutImageView(Context context) {
        super(context);
    }

    public ReaderPageLayoutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderPageLayoutImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows an already decoded bitmap directly. progressBar is cleared first so setImageBitmap
     * does not touch a bar left over from an earlier list-based init.
     */
    public void init(Bitmap bitmap, IssueIdentifier issueIdentifier) {
        this.progressBar = null;
        this.issueIdentifier = issueIdentifier;
        this.setImageBitmap(bitmap);
    }

    public void init(final MediaList list, ProgressBar progressBar, final IssueIdentifier issueIdentifier,
                     final int position) {
        // Clears any earlier cancel so the new load can run.
        resumeLoading();
        final int id = ++loadId;
        // Consults the real list only while this load is current; after a newer init it returns
        // the media already stored, so a stale retry cannot overwrite the field with a different
        // page.
        final MediaList loadList = new MediaList() {

            @Override
            public Media getMediaByIndex(int index) {
                return id == loadId ? list.getMediaByIndex(index) : media;
            }
        };
        this.progressBar = progressBar;
        this.issueIdentifier = issueIdentifier;
        // Chain of background steps: find the media, then decode and scale its file, then post to
        // the main thread. The id and cancel checks are repeated at each hop because a newer init
        // or a detach may happen between them.
        Dispatch.async.bg(new Runnable() {

            @Override
            public void run() {
                if (!shouldCancelLoading && id == loadId) {
                    fetchMediaAtPosition(loadList, position, 0, new Runnable() {

                        @Override
                        public void run() {
                            if (!shouldCancelLoading && id == loadId) {
                                Dispatch.async.bg(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (!shouldCancelLoading && id == loadId) {
                                            Bitmap bitmap = getScaledBitmap(issueIdentifier);
                                            // A newer init may have started during the decode; in
                                            // that case the bitmap is freed instead of shown.
                                            if (id == loadId) {
                                                setBitmapAsync(bitmap);
                                            } else if (bitmap != null) {
                                                bitmap.recycle();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Reads the media at position into the media field. When the list returns null, it reschedules
     * itself on a background thread for up to 10 retries after the first attempt (tryCount 0 to
     * 10), then stops without calling onFetched. When media is found, onFetched runs on a
     * background thread.
     */
    private void fetchMediaAtPosition(final MediaList list, final int position, int tryCount,
                              final Runnable onFetched) {
        if (shouldCancelLoading) {
            return;
        }
        this.media = list.getMediaByIndex(position);
        if (this.media == null) {
            if (tryCount < 10) {
                final int retryNo = tryCount + 1;
                Dispatch.async.bg(new Runnable() {

                    @Override
                    public void run() {
                        fetchMediaAtPosition(list, position, retryNo, onFetched);
                    }
                });
            }
        } else {
            Dispatch.async.bg(onFetched);
        }
    }

    /**
     * Decodes the stored file for the current media of the given issue and passes it, with
     * argument 3, to the screen-size scaler; returns null when no media is set. BitmapFactory
     * yields null for a file it cannot decode, and that result is passed on as is.
     */
    private Bitmap getScaledBitmap(IssueIdentifier issueIdentifier) {
        Bitmap bitmap = null;
        if (media != null) {
            Bitmap fullBitmap = BitmapFactory.decodeFile(StorageUtils.getMediaPath(issueIdentifier, media.getId()));
            bitmap = BitmapUtils.scaleBitmapToScreenSize(getContext(), fullBitmap, 3);
        }

        return bitmap;
    }

    /**
     * Posts the bitmap to the main thread, since views may only be changed there. A null bitmap is
     * ignored; if loading was cancelled, the bitmap is recycled instead.
     */
    private void setBitmapAsync(final Bitmap finalBitmap) {
        if (finalBitmap == null) {
            return;
        }

        if (!shouldCancelLoading) {
            Dispatch.async.main(new Runnable() {

                @Override
                public void run() {
                    setImageBitmap(finalBitmap);
                }
            });
        } else {
            finalBitmap.recycle();
        }
    }

    public void cancelLoading() {
        shouldCancelLoading = true;
    }

    /**
     * Re-enables loading and subscribes to the event bus; the isRegistered check avoids a second
     * registration if attach repeats.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        shouldCancelLoading = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pending loads stop at their next check, and unsubscribing keeps events from reaching a
     * detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shouldCancelLoading = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called via the event bus on the main thread when some media has been fetched. If this view
     * still has no bitmap and the event's media id equals its own, the file is decoded on a
     * background thread and shown, so an image can still appear when the earlier decode produced
     * none.
     */
    public void onEventMainThread(final MediaFetchedEvent event) {
        if (shouldCancelLoading || (media == null)) {
            return;
        }

        Dispatch.async.bg(new Runnable() {

            @Override
            public void run() {
                if (!bitmapSet && event.getMedia().getId().equals(media.getId())) {
                    Bitmap bitmap = getScaledBitmap(issueIdentifier);
                    setBitmapAsync(bitmap);
                }
            }
        });
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!bitmapSet) {
            // Can't properly layout with no bitmap to handle
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        int width  = right - left;
        int height = bottom - top;

        // Calculate a size to fit image into View
        double scale = width / bitmapWidth;
        // widthOverflow stays true only when the bitmap is wider than the view; smaller bitmaps
        // are never enlarged, because the scale is capped at 1.
        boolean widthOverflow = true;
        if (scale > 1d) {
            widthOverflow = false;
            scale = 1d;
        }
        double scaledWidth  = bitmapWidth * scale;
        double scaledHeight = bitmapHeight * scale;
        // A wide bitmap that, once scaled to the view width, leaves the height unfilled is
        // rescaled to fill the height, and its width then overflows. Example: a view of 1000x800
        // and a bitmap of 2000x1000 give a width scale of 0.5 and a size of 1000x500; 500 < 800,
        // so the scale becomes 0.8 and the size 1600x800.
        if (widthOverflow && scaledHeight < height) {
            scale = height / bitmapHeight;
            scaledWidth  = bitmapWidth * scale;
            scaledHeight = bitmapHeight * scale;
        }

        // Clamp horizontal translation by extraWidth and media.focusX
        double extraWidth = width - scaledWidth;
        double translationX = 0;
        // A narrower image is centred. A wider one has a negative extraWidth and is shifted by
        // focusX percent of it, clamped to [extraWidth, 0] so no gap shows at either edge. In the
        // example, extraWidth is -600 and a focusX of 50 gives -300.
        if (scaledWidth < width) {
            translationX = extraWidth * 0.5;
        } else {
            translationX = extraWidth * media.getFocusX() / 100d;
            translationX = clamp(translationX, extraWidth, 0d);
        }

        // Clamp vertical translation by extraHeight and media.focusY
        double extraHeight = (double) height - scaledHeight;
        double translationY = 0d;
        // Same rule vertically with focusY; in the example extraHeight is 0, so translationY is 0.
        if (scaledHeight < height) {
            translationY = extraHeight * 0.5;
        } else {
            translationY = extraHeight * media.getFocusY() / 100d;
            translationY = clamp(translationY, extraHeight, 0d);
        }

        // The scale is applied before the translation, so the offsets are in view pixels rather
        // than bitmap pixels. The MATRIX scale type is needed for setImageMatrix to take effect.
        matrix.reset();
        matrix.setScale((float)scale, (float)scale);
        matrix.postTranslate((float)translationX, (float)translationY);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Limits d to [min, max] without checking that min <= max; onLayout passes the negative
     * overflow as min and 0 as max.
     */
    public static double clamp(double d, double min, double max) {
        if (d < min) {
            return min;
        } else if (d > max) {
            return max;
        } else {
            return d;
        }
    }

    public void resumeLoading() {
        shouldCancelLoading = false;
    }

    /**
     * Wraps the bitmap in CustomBitmapDrawable and records its size for onLayout. It also keeps
     * the progress bar in step: hidden once an image is present, and shown when null clears it.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        Drawable drawable = CustomBitmapDrawable.create(bitmap);
        super.setImageDrawable(drawable);
        if (bitmap != null) {
            // Save intrisic bitmap size
            bitmapWidth  = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            bitmapSet = true;
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            bitmapSet = false;
        }
    }

    /**
     * Sets the media used for the layout focus and for event matching, without starting a load.
     */
    public void setMedia(Media media) {
        this.media = media;
    }
}
