/*
 * Shows one slideshow page for a video as a dimmed, non-zoomable preview image. A white play
 * button opens the video's page URL in an external viewer. The caption, colour settings, tap
 * handling and layout listener follow the same sequence as the image slideshow page. One
 * difference is that the preview is fetched from the video's image URL on a background thread and
 * posted to the main thread. The other is that the text-to-speech toggle calls resetPos before
 * starting. newInstance returns null if init throws.
 */
package se.synenia.media.reader.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import se.synenia.domain.model.Video;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SlideshowAdapter;
import se.synenia.media.reader.dialog.ReaderSettingsDialog;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.model.DisplayMode;
import se.synenia.media.reader.model.ReaderSettingsValues;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.BitmapUtils;

import androidx.core.graphics.drawable.DrawableCompat;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

@Deprecated
public class LegacyVideoSlideshowFragment extends SlideshowFragment {

    private static final String TAG = LegacyVideoSlideshowFragment.class.getSimpleName();

    /**
     * Stays null until init runs; while it is null, loadBitmap does nothing and the progress bar
     * stays visible.
     */
    private Video video = null;

    public static LegacyVideoSlideshowFragment newInstance(SlideshowAdapter adapter, Video video, Spanned caption) {
        try {
            LegacyVideoSlideshowFragment f = new LegacyVideoSlideshowFragment();
            f.init(adapter, video, caption);
            return f;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Runs the base init with the inherited checksum field, then stores the video that the play
     * button and loadBitmap read.
     */
    public void init(SlideshowAdapter adapter, Video video, Spanned captionString) {
        super.init(adapter, checksum, captionString);
        this.video = video;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;

        PercentRelativeLayout slideshowPageView = (PercentRelativeLayout) inflater.inflate(R.layout.fragment_reader_legacy_video_slideshow_page, container, false);
        imageView = (ImageViewTouch) slideshowPageView.findViewById(R.id.image_view);
        imageViewProgressBar = (ProgressBar) slideshowPageView.findViewById(R.id.image_view_progress_bar);
        shortTextView = (TextView) slideshowPageView.findViewById(R.id.short_text_view);
        viewMoreTextView = (TextView) slideshowPageView.findViewById(R.id.view_more_label);
        viewMoreButton = slideshowPageView.findViewById(R.id.view_more_button);
        longTextView = (TextView) slideshowPageView.findViewById(R.id.text_view);
        textScroll = (ScrollView) slideshowPageView.findViewById(R.id.text_scroll_view);

        // Zoom is turned off and every pixel is multiplied by a light grey, so the preview is
        // shown dimmed under the play button.
        imageView.setScaleEnabled(false);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        imageView.setColorFilter(0xFFCCCCCC, PorterDuff.Mode.MULTIPLY);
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

        // The play icon is tinted white before it is placed on the button.
        final Drawable playButton = getContext().getResources().getDrawable(R.drawable.ic_play_filled);
        DrawableCompat.setTint(playButton, Color.WHITE);
        final ImageButton playButtonView = (ImageButton) slideshowPageView.findViewById(R.id.play_button);
        playButtonView.setImageDrawable(playButton);
        playButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video's page URL is parsed only when the button is tapped. startActivity
                // throws ActivityNotFoundException if no app can view it.
                final Uri uri = Uri.parse(video.getPageUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        // The override below ignores the flag and always loads on a background thread, so this
        // view is returned before the preview arrives and the progress bar shows until then.
        loadBitmap(true);

        ReaderSettingsValues settings = ReaderSettingsDialog.getValues(getContext());
        int backgroundColor = settings.getDisplayMode().getColor(DisplayMode.ColorType.backgroundColor, container.getContext());
        slideshowPageView.setBackgroundColor(backgroundColor);

        initTextView(longTextView, settings);
        updateTextViewMargin(longTextView, container.getWidth(), settings);

        initTextView(shortTextView, settings);
        updateTextViewPadding(shortTextView, container.getWidth(), settings);

        textScroll.setBackgroundColor(backgroundColor);
        if (isCaptionEmpty()) {
            shortTextView.setVisibility(View.GONE);
            viewMoreTextView.setVisibility(View.GONE);
            viewMoreButton.setVisibility(View.GONE);
            textScroll.setVisibility(View.GONE);
        } else {
            longTextView.setText(captionString);
            shortTextView.setText(captionString);
            if (settings.isTtsEnabled()) {
                longTextView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every touch action is consumed, and only ACTION_UP toggles reading.
                        if (event.getAction() != MotionEvent.ACTION_UP) {
                            return true;
                        }
                        if (adapter.getReader().isReading()) {
                            adapter.getReader().stopReading();
                        } else {
                            // resetPos is called before each new start, which the image slideshow
                            // page does not do.
                            adapter.getReader().resetPos();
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

        // Only a change in left or right bounds resets to the short caption.
        slideshowPageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldLeft != left || oldRight != right) {
                    setShortCaptionVisible(true);
                }
            }
        });
        // If the page became visible before its view existed, the reader and short caption are
        // initialised here.
        created = true;
        if (visible) {
            initReader();
            setShortCaptionVisible(true);
        }

        setTextAlpha(adapter.isOverlayVisible()
                ? 1.f
                : 0.f);

        return slideshowPageView;
    }

    /**
     * forceSyncLoad is not read. The network fetch always runs on a background thread and the
     * drawable is set on the main thread. synchronized only covers scheduling those tasks, not the
     * fetch itself.
     */
    @Override
    public synchronized void loadBitmap(final boolean forceSyncLoad) {
        Runnable inBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                if (video == null) {
                    return;
                }
                final String src = video.getImageUrl();
                final Bitmap bitmap = BitmapUtils.getBitmapFromURL(src);

                Runnable setImageRunnable = new Runnable() {
                    @Override
                    public void run() {
                        LegacyVideoSlideshowFragment.this.imageView.setImageDrawable(CustomBitmapDrawable.create(bitmap));
                        imageViewProgressBar.setVisibility(View.GONE);
                    }
                };
                Dispatch.async.main(setImageRunnable);
            }
        };
        Dispatch.async.bg(inBackgroundRunnable);
    }
}
