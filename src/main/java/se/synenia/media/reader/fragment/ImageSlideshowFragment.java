/*
 * Shows one slideshow image from issue storage together with its caption. newInstance calls the
 * inherited init with the adapter, media checksum and caption, and returns null if that throws.
 * onCreateView binds the inherited view fields, loads the bitmap synchronously, and applies the
 * reader settings' background colour and text layout. It also wires a tap that either collapses
 * the caption or toggles the adapter's overlay, and an optional text-to-speech toggle. Last, it
 * sets the created flag so the base class knows the views exist, and starts the reader right away
 * if the page is already visible.
 */
package se.synenia.media.reader.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SlideshowAdapter;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.BitmapUtils;
import se.synenia.media.reader.utils.StorageUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageSlideshowFragment extends SlideshowFragment {

    private static final String TAG = ImageSlideshowFragment.class.getSimpleName();

    public static ImageSlideshowFragment newInstance(SlideshowAdapter adapter, String checksum, Spanned captionString) {
        try {
            ImageSlideshowFragment f = new ImageSlideshowFragment();
            f.init(adapter, checksum, captionString);
            return f;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * With forceSyncLoad true, both the decode and the view update run on the calling thread. With
     * false, the decode runs on a background thread and the update is posted to the main thread.
     * If the file cannot be decoded (null bitmap), nothing changes and the progress bar stays
     * visible.
     */
    @Override
    public void loadBitmap(final boolean forceSyncLoad) {
        Runnable inBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtils.loadBitmap(StorageUtils.getMediaPath(adapter.getIssueIdentifier(), checksum));
                if (bitmap == null) {
                    return;
                }

                Runnable setImageRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is scaled against the screen size before it is shown;
                        // getContext must still be non-null when this runs.
                        Bitmap scaledBitmap = BitmapUtils.scaleBitmapToScreenSize(getContext(), bitmap, 3);
                        imageView.setImageBitmap(scaledBitmap);
                        imageViewProgressBar.setVisibility(View.GONE);
                    }
                };
                if (forceSyncLoad) {
                    setImageRunnable.run();
                } else {
                    Dispatch.async.main(setImageRunnable);
                }
            }
        };
        if (forceSyncLoad) {
            inBackgroundRunnable.run();
        } else {
            Dispatch.async.bg(inBackgroundRunnable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container's current width is used for the text margins and padding below. It is 0 if the
        // container has not been laid out yet.
        this.container = container;

        PercentRelativeLayout slideshowPageView = (PercentRelativeLayout) inflater.inflate(R.layout.fragment_reader_slideshow_page, container, false);
        imageView = (ImageViewTouch) slideshowPageView.findViewById(R.id.image_view);
        imageViewProgressBar = (ProgressBar) slideshowPageView.findViewById(R.id.image_view_progress_bar);
        shortTextView = (TextView) slideshowPageView.findViewById(R.id.short_text_view);
        viewMoreTextView = (TextView) slideshowPageView.findViewById(R.id.view_more_label);
        viewMoreButton = slideshowPageView.findViewById(R.id.view_more_button);
        longTextView = (TextView) slideshowPageView.findViewById(R.id.text_view);
        textScroll = (ScrollView) slideshowPageView.findViewById(R.id.text_scroll_view);

        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        // While the long caption is showing (shouldShowShortCaption false), a tap switches back to
        // the short caption. Otherwise the tap shows or hides the adapter's overlay.
        imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (!shouldShowShortCaption) {
                    setShortCaptionVisible(true);
                } else {
                    adapter.toggleOverlayVisible();
                }
            }
        });

        // Loading synchronously sets the image before the view is returned, at the cost of reading
        // and decoding the file on the thread running onCreateView.
        loadBitmap(true);

        ReaderSettingsValues settings = ReaderSettingsDialog.getValues(getContext());

        int backgroundColor = settings.getDisplayMode().getColor(DisplayMode.ColorType.backgroundColor, container.getContext());
        slideshowPageView.setBackgroundColor(backgroundColor);

        initTextView(longTextView, settings);
        updateTextViewMargin(longTextView, container.getWidth(), settings);

        initTextView(shortTextView, settings);
        updateTextViewPadding(shortTextView, container.getWidth(), settings);

        textScroll.setBackgroundColor(backgroundColor);
        // An empty caption hides the short text, the "view more" label and button, and the
        // scrolling long text.
        if (isCaptionEmpty()) {
            shortTextView.setVisibility(View.GONE);
            viewMoreTextView.setVisibility(View.GONE);
            viewMoreButton.setVisibility(View.GONE);
            textScroll.setVisibility(View.GONE);
        } else {
            longTextView.setText(captionString);
            shortTextView.setText(captionString);
            if (settings.isTtsEnabled()) {
                // Every touch action is consumed, but only ACTION_UP toggles, so a single tap
                // starts reading when stopped and stops it when reading.
                longTextView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() != MotionEvent.ACTION_UP) {
                            return true;
                        }
                        if (adapter.getReader().isReading()) {
                            adapter.getReader().stopReading();
                        } else {
                            adapter.getReader().startReading();
                        }
                        return true;
                    }
                });
            }

            viewMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShortCaptionVisible(false);
                }
            });
        }

        // Only a change in left or right bounds, such as a width change, resets to the short
        // caption; vertical-only changes are ignored.
        slideshowPageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldLeft != left || oldRight != right) {
                    setShortCaptionVisible(true);
                }
            }
        });
        // If the page was made visible before its view existed, the reader and short caption are
        // initialised here instead, now that the views are bound.
        created = true;
        if (visible) {
            initReader();
            setShortCaptionVisible(true);
        }

        // Caption opacity follows the adapter's overlay state: fully opaque when the overlay is
        // showing, fully transparent when it is hidden.
        setTextAlpha(adapter.isOverlayVisible()
                ? 1.f
                : 0.f);

        return slideshowPageView;
    }
}
