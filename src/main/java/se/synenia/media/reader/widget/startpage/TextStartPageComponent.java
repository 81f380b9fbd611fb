/*
 * A start page component that shows a header, a body and a tinted separator, with colors and text
 * taken from TextStartPageComponentParams. create inflates a placeholder wrapper, chooses a
 * placeholder image for device class and orientation, then calls setupContent right away.
 * setupContent builds the text layout, marks the component finished, hides the placeholder and
 * inserts the content. Orientation events swap the placeholder image, and no state is saved or
 * released.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import se.synenia.domain.model.startpage.TextStartPageComponentParams;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.databinding.StartPageComponentPlaceholderViewBinding;
import se.synenia.media.reader.databinding.StartPageComponentTextBinding;
import se.synenia.media.reader.event.OrientationChangedEvent;
import se.synenia.media.reader.utils.ColorMapperKt;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.ContextCompat;

public class TextStartPageComponent extends StartPageProgressComponent {

    private static final String TAG = "TextStartPageComponent";

    private final TextStartPageComponentParams params;
    /**
     * Stored by create; setupContent returns early while it is null.
     */
    private Context context = null;
    /**
     * The outer wrapper holding the placeholder image; the text content is inserted into its root.
     */
    private StartPageComponentPlaceholderViewBinding viewBinding = null;

    public TextStartPageComponent(TextStartPageComponentParams params) {
        this.params = params;
    }

    @Override
    public View create(Context context, ViewGroup viewGroup, StartPageView startPageView,
        Bundle savedInstanceState, String instanceStatePrefix) {
        this.context = context;

        viewBinding = StartPageComponentPlaceholderViewBinding.inflate(LayoutInflater.from(context),
            viewGroup, false);
        Drawable drawable = getPlaceholder();
        viewBinding.placeholderImageview.setImageDrawable(drawable);

        setupContent();

        return viewBinding.getRoot();
    }

    /**
     * Four cases come from the isTablet resource bool and the current orientation; for example, a
     * phone in landscape gets text_component_phone_landscape. The bool comes from the base
     * module's R and the drawables from the app's R.
     */
    private Drawable getPlaceholder() {
        Resources resources = context.getResources();
        int drawableId;

        if (resources.getBoolean(R.bool.isTablet)) {
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                drawableId = se.synenia.media.reader.R.drawable.text_component_tablet_landscape;
                } else {
                    drawableId = se.synenia.media.reader.R.drawable.text_component_tablet_portrait;
                }
            } else {
                if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                drawableId = se.synenia.media.reader.R.drawable.text_component_phone_landscape;
            } else {
                drawableId = se.synenia.media.reader.R.drawable.text_component_phone_portrait;
            }
        }

        return ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void hidePlaceholder() {
        // Guards against calls made before create has inflated the wrapper.
        if (viewBinding == null) return;

        final ImageView placeholderImageView = viewBinding.placeholderImageview;
        // Only the first call clears the drawable and hides the view; later calls find it GONE and
        // skip.
        if (placeholderImageView.getVisibility() != View.GONE) {
            placeholderImageView.setImageDrawable(null);
            placeholderImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void invalidate() {
        // Nothing to invalidate.
    }

    @Override
    public void onDestroyEntry() {
        // Nothing to cleanup.
    }

    @Override
    public void onDestroyView() {
        // Nothing to cleanup.
    }

    /**
     * Needs create to have run. After hidePlaceholder the image view is GONE, so the new drawable
     * stays hidden.
     */
    public void onEventMainThread(OrientationChangedEvent event) {
        viewBinding.placeholderImageview.setImageDrawable(getPlaceholder());
    }

    @Override
    public void onSaveInstanceState(Bundle outState, String instanceStatePrefix) {
        // Nothing to save.
    }

    @Override
    public boolean shouldAddToScrollView() {
        return true;
    }

    @Override
    public void setupContent() {
        if (context == null) return;

        // The wrapper root is passed for layout params only; the view is attached further down at
        // index 0.
        StartPageComponentTextBinding innerViewBinding = StartPageComponentTextBinding
            .inflate(LayoutInflater.from(context), viewBinding.getRoot(), false);

        innerViewBinding.getRoot().setBackground(new ColorDrawable(ColorMapperKt.getParsedBackgroundColor(params)));

        innerViewBinding.headerTextView.setText(params.header);
        innerViewBinding.headerTextView.setTextColor(ColorMapperKt.getParsedTextColorHeader(params));
        innerViewBinding.headerTextView.setTypeface(Font.LATO.getTypeface(context, FontWeight.REGULAR));

        innerViewBinding.bodyTextView.setText(params.body);
        innerViewBinding.bodyTextView.setTextColor(ColorMapperKt.getParsedTextColorBody(params));
        innerViewBinding.bodyTextView.setTypeface(Font.LATO.getTypeface(context, FontWeight.REGULAR));
        
        Drawable separatorDrawable = ContextCompat
            .getDrawable(context, se.synenia.media.reader.R.drawable.start_page_component_text_separator);

        // ContextCompat.getDrawable may return null; tinting is skipped then, and setBackground
        // accepts null.
        if (separatorDrawable != null) {
            DrawableCompat.setTint(separatorDrawable, ColorMapperKt.getParsedSeparatorColor(params));
        }

        innerViewBinding.separator.setBackground(separatorDrawable);
        
        // Setting finished before hiding the placeholder means the component reports ready once
        // its content is built.
        setFinished(true);
        hidePlaceholder();
        // Index 0 places the text content ahead of the wrapper's existing children.
        viewBinding.getRoot().addView(innerViewBinding.getRoot(), 0);
    }

}
