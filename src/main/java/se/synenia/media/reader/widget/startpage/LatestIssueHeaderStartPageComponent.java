/*
 * Shows the latest-issue header over a blurred copy of its thumbnail. create inflates a
 * placeholder layout, shows a placeholder picked by device type and orientation, then calls
 * setupContent. setupContent inflates the header binding and inserts it beneath the placeholder.
 * When a thumbnail is set, it is blurred on a background thread and applied on the main thread,
 * which marks the component finished and removes the placeholder. create must run first, since
 * context, layout and binding are set there.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import se.synenia.domain.model.LatestIssueParams;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.databinding.StartPageComponentLatestIssueHeaderBinding;
import se.synenia.media.reader.drawable.CustomBitmapDrawable;
import se.synenia.media.reader.event.OrientationChangedEvent;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.BitmapUtils;
import se.synenia.media.reader.utils.ColorMapperKt;

import androidx.core.content.ContextCompat;

public class LatestIssueHeaderStartPageComponent extends LatestIssueItemStartPageComponent {

    static private final String TAG = "LatestIssueHeaderStartPageComponent";

    private Context context;
    /**
     * Last blurred bitmap, kept so setupContent can show it again; cleared in onDestroyEntry.
     */
    private Bitmap backgroundBitmap = null;

    private ViewGroup layout;
    private StartPageComponentLatestIssueHeaderBinding binding;

    public LatestIssueHeaderStartPageComponent(LatestIssueParams params) {
        super(params);
    }

    /**
     * Runs on the main thread through Dispatch.async.main; the placeholder is removed only once a
     * blurred background exists.
     */
    private void applyBackground(Bitmap blurredBitmap) {
        backgroundBitmap = blurredBitmap;
        binding.backgroundImage.setImageDrawable(CustomBitmapDrawable.create(blurredBitmap));

        setFinished(true);
        hidePlaceholder();
    }

    /**
     * Runs on a background thread. A null or recycled bitmap is skipped, so no background is
     * applied and the placeholder stays.
     */
    private void blurBackground(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            return;
        }

        if (originalBitmap.isRecycled()) {
            return;
        }

        final Bitmap blurredBitmap = BitmapUtils.fastBlur(originalBitmap, .9f);
        Dispatch.async.main(() -> applyBackground(blurredBitmap));
    }

    @Override
    public View create(final Context context,
                       ViewGroup viewGroup,
                       StartPageView startPageView,
                       Bundle savedInstanceState,
                       String state) {
        this.context = context;

        // This layout is the outer container returned to the caller; the content view is added
        // into it by setupContent.
        layout = (ViewGroup) LayoutInflater.from(context).inflate(se.synenia.media.reader.R.layout.start_page_component_placeholder_view, viewGroup, false);

        ImageView placeholderImageView = (ImageView) layout.findViewById(se.synenia.media.reader.R.id.placeholder_imageview);
        placeholderImageView.setImageDrawable(getPlaceholder());

        setupContent();

        return layout;
    }

    @Override
    public View getContentView(){
        return layout;
    }

    @Override
    public int getThumbnailSize(Context context) {
        // Fixed size, whatever the context.
        return 768;
    }

    @Override
    public void hidePlaceholder() {
        // Returns when create has not run yet. After the first removal, findViewById gives null,
        // so later calls also return early.
        if (layout == null) {
            return;
        }

        ImageView placeholderImageView = (ImageView) layout.findViewById(se.synenia.media.reader.R.id.placeholder_imageview);

        if (placeholderImageView == null) {
            return;
        }

        placeholderImageView.setImageDrawable(null);
        // The view is removed from its parent, not only emptied, so onEventMainThread later finds
        // nothing to update.
        ViewGroup viewGroup = (ViewGroup) placeholderImageView.getParent();
        viewGroup.removeView(placeholderImageView);
    }

    private Drawable getPlaceholder() {
        Resources resources = context.getResources();

        boolean isLandscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isTablet = resources.getBoolean(R.bool.isTablet);

        int drawableId;
        // Index is twice the tablet flag plus the landscape flag: a tablet in landscape gives 2 +
        // 1 = 3, and a phone in portrait gives 0, the default.
        switch (2 * (isTablet ? 1 : 0) + (isLandscape ? 1 : 0)) {
            case 1:
                drawableId = se.synenia.media.reader.R.drawable.latest_issue_component_phone_landscape;
                break;
            case 2:
                drawableId = se.synenia.media.reader.R.drawable.latest_issue_component_tablet_portrait;
                break;
            case 3:
                drawableId = se.synenia.media.reader.R.drawable.latest_issue_component_tablet_landscape;
                break;
            default:
                drawableId = se.synenia.media.reader.R.drawable.latest_issue_component_phone_portrait;
                break;
        }

        return ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void onDestroyEntry() {
        super.onDestroyEntry();
        // Needs binding, so create must have run.
        binding.backgroundImage.setImageBitmap(null);
        backgroundBitmap = null;
    }

    @Override
    public void onEventMainThread(OrientationChangedEvent orientationChangedEvent) {
        // The placeholder is chosen per orientation, so it is reloaded when orientation changes;
        // nothing is done if it has already been removed.
        ImageView placeholderImageView = (ImageView) layout.findViewById(se.synenia.media.reader.R.id.placeholder_imageview);
        if (placeholderImageView == null) {
            return;
        }
        placeholderImageView.setImageDrawable(getPlaceholder());
    }

    @Override
    public void onSaveInstanceState(Bundle outState, String mapId) {
        super.onSaveInstanceState(outState, mapId);
    }

    @Override
    public void setReadButtonText(boolean showRead) {
    }

    @Override
    public void setThumbnail(String id, Bitmap bitmap) {
        // super runs first on the calling thread, then the blur is queued to the background.
        super.setThumbnail(id, bitmap);
        Dispatch.async.bg(() -> blurBackground(bitmap));
    }

    @Override
    public void setupContent() {
        // Inflated without attaching, then added at index 0 so it is drawn beneath the placeholder
        // already in the layout.
        binding = StartPageComponentLatestIssueHeaderBinding.inflate(LayoutInflater.from(context), layout, false);
        init(context, binding.getRoot());

        binding.backgroundImage.setBackgroundColor(ColorMapperKt.parsedBackgroundColor(params));
        // Restores a blurred background kept from an earlier thumbnail, unless it has been
        // recycled.
        if ((backgroundBitmap != null) && !backgroundBitmap.isRecycled()) {
            binding.backgroundImage.setImageDrawable(CustomBitmapDrawable.create(backgroundBitmap));
        }
        binding.headerInfoContainer.setBackgroundColor(ColorMapperKt.parsedDescriptionBackgroundColor(params));

        layout.addView(binding.getRoot(), 0);

        setupDownloadComponents(binding.getRoot());
    }
}
