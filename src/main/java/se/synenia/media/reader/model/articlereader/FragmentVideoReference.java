/*
 * Builds a layout once per fragment with a dimmed video thumbnail and a centred play button. The
 * thumbnail bitmap is downloaded on a background thread and set on the main thread. The
 * cancelLoading flag is shared between recycle(), restore() and getView() and the background load:
 * recycle() sets it and frees the current bitmap, while getView() and restore() clear it, and
 * restore() also starts a fresh download. A click on the play button posts an OpenSlideshowEvent
 * carrying this fragment.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.Video;
import se.synenia.media.reader.R;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.BitmapUtils;
import se.synenia.media.reader.utils.ViewUtils;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Represents a link to a video in an article. Shows a thumbnail with a play button; clicking the button posts an
 * OpenSlideshowEvent for this fragment.
 */
public class FragmentVideoReference extends FragmentReference {

    private RelativeLayout view = null;
    private ImageView thumbnailImageView;
    private Video video;
    /**
     * Read by the background loader after the download finishes; when it is true the downloaded
     * bitmap is recycled instead of shown.
     */
    private boolean cancelLoading = false;

    public FragmentVideoReference(Issue issue, Article article, String videoHash, int paragraphIndex) {
        super(issue, article, videoHash, paragraphIndex);
    }

    @Override
    public View getView(Context context) {
        // Cleared on every call, so a bitmap that arrives later can be displayed after an earlier
        // recycle().
        cancelLoading = false;

        if (view == null) {
            view = new RelativeLayout(context);

            // Looked up by the reference hash given to the constructor, only on the first build,
            // and kept so restore() can reload the same thumbnail.
            video = article.getVideoByHash(reference);
            // With no matching video the layout stays empty and thumbnailImageView stays null,
            // which recycle() and restore() allow for.
            if (video == null) {
                return view;
            }

            if (!addThumbnailImageView(context, video)) {
                return view;
            }
            if (!addPlayButton(context)) {
                return view;
            }
        }

        return view;
    }

    @Override
    public void recycle() {
        // Set before freeing the bitmap so a download still in flight recycles its result rather
        // than posting it.
        cancelLoading = true;
        if (thumbnailImageView == null) {
            return;
        }
        Drawable drawable = thumbnailImageView.getDrawable();
        // Only a BitmapDrawable's bitmap is freed, and the drawable is then cleared so the view no
        // longer draws the recycled bitmap.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable thumbnailBitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = thumbnailBitmapDrawable.getBitmap();
            bitmap.recycle();
        }
        thumbnailImageView.setImageDrawable(null);
    }

    @Override
    public void restore() {
        cancelLoading = false;
        if (thumbnailImageView == null) {
            return;
        }
        // Queues a new background download for the same video; the image view shows nothing until
        // it arrives.
        loadImage(thumbnailImageView, video);
    }

    private boolean addPlayButton(Context context) {
        ImageButton playButtonImageButton = new ImageButton(context);
        Drawable playButtonDrawable = context.getResources().getDrawable(R.drawable.ic_play_filled);
        DrawableCompat.setTint(playButtonDrawable, Color.WHITE);
        playButtonImageButton.setAlpha(0.8f);
        playButtonImageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        playButtonImageButton.setImageDrawable(playButtonDrawable);
        playButtonImageButton.setBackgroundResource(R.drawable.borderless_button_background);
        view.addView(playButtonImageButton);

        // The params exist as RelativeLayout params only after the addView above, so this cast
        // depends on that order.
        RelativeLayout.LayoutParams imagePlayIconParams =
                (RelativeLayout.LayoutParams) playButtonImageButton.getLayoutParams();
        imagePlayIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Both sides are 100 dp converted to pixels, which gives a square button centred over the
        // thumbnail.
        imagePlayIconParams.height = imagePlayIconParams.width = ViewUtils.dpToPx(100);
        playButtonImageButton.setLayoutParams(imagePlayIconParams);

        playButtonImageButton.setOnClickListener(v -> onPlayClicked(v));

        return true;
    }

    private boolean addThumbnailImageView(Context context, Video video) {
        thumbnailImageView = new ImageView(context);
        // Multiplying by light grey darkens every pixel of the thumbnail beneath the white-tinted
        // play button.
        thumbnailImageView.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
        // The download starts before the view is added and sized; the bitmap is set later on the
        // main thread.
        loadImage(thumbnailImageView, video);
        view.addView(thumbnailImageView);

        RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) thumbnailImageView.getLayoutParams();
        imageViewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        int imageViewHeight = context.getResources().getDimensionPixelSize(R.dimen.reader_article_image_height);
        imageViewParams.height = imageViewHeight;
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        thumbnailImageView.setLayoutParams(imageViewParams);

        return true;
    }

    private void loadImage(ImageView thumbnailImageView, Video video) {
        // Each call queues a separate background job; earlier jobs are not stopped, and only the
        // cancelLoading check after the download affects them.
        Dispatch.async.bg(() -> loadThumbnail(video, thumbnailImageView));
    }

    private void loadThumbnail(Video video, ImageView thumbnailImageView) {
        Bitmap bitmap = BitmapUtils.getBitmapFromURL(video.getImageUrl());
        // Checked only once the download has finished; if recycle() ran meanwhile, the bitmap is
        // freed here instead of being set on the view.
        if (!cancelLoading) {
            Dispatch.async.main(() -> {
                setThumbnailBitmap(thumbnailImageView, bitmap);
            });
        } else {
            bitmap.recycle();
        }
    }

    private static void setThumbnailBitmap(ImageView thumbnailImageView, Bitmap bitmap) {
        thumbnailImageView.setImageDrawable(CustomBitmapDrawable.create(bitmap));
    }

    private void onPlayClicked(View v) {
        // Subscribers get this fragment back through getDocumentFragment().
        EventBus.getDefault().post(new OpenSlideshowEvent(this));
    }
}
