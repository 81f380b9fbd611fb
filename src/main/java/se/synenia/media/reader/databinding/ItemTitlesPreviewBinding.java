/*
 * Binds the titles preview card: a MaterialCardView root containing a loading holder FrameLayout,
 * an inner ConstraintLayout, the issue image, the title text and a title icon. inflate builds the
 * card and bind resolves all five children, keeping them as public final fields. Unlike the
 * big-title and collapsible-text bindings, the inner holder here is a separate child found by id,
 * not the root reused.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemTitlesPreviewBinding implements ViewBinding {
    public final FrameLayout archiveCellLoadingHolder;
    public final ConstraintLayout archiveTitlesPreviewCellInnerHolder;
    public final ImageView issueItemImage;
    public final TextView issueItemTitleText;
    private final MaterialCardView rootView;
    public final ImageView titleIcon;

    public static ItemTitlesPreviewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflated without attaching so the card root is returned; attachToParent true then adds it to
     * viewGroup, which must be non-null.
     */
    public static ItemTitlesPreviewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.item_titles_preview, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // unnamed.un4
    public MaterialCardView getRoot() {
        return this.rootView;
    }

    /**
     * issueItemImage and titleIcon share the ImageView type, so the parameter order alone maps
     * them; bind passes issue_item_image first and title_icon last.
     */
    private ItemTitlesPreviewBinding(MaterialCardView materialCardView, FrameLayout frameLayout, ConstraintLayout constraintLayout, ImageView imageView, TextView textView, ImageView imageView2) {
        this.rootView = materialCardView;
        this.archiveCellLoadingHolder = frameLayout;
        this.archiveTitlesPreviewCellInnerHolder = constraintLayout;
        this.issueItemImage = imageView;
        this.issueItemTitleText = textView;
        this.titleIcon = imageView2;
    }

    public static ItemTitlesPreviewBinding bind(View view) {
        // missingId tracks the lookup in progress; if the holder, inner holder and image resolve
        // but the title text does not, the thrown message names issue_item_title_text.
        int missingId = R.id.archive_cell_loading_holder;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.archive_cell_loading_holder);
        if (frameLayout != null) {
            missingId = R.id.archive_titles_preview_cell_inner_holder;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.archive_titles_preview_cell_inner_holder);
            if (constraintLayout != null) {
                missingId = R.id.issue_item_image;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.issue_item_image);
                if (imageView != null) {
                    missingId = R.id.issue_item_title_text;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.issue_item_title_text);
                    if (textView != null) {
                        missingId = R.id.title_icon;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.title_icon);
                        if (imageView2 != null) {
                            // The root must be a MaterialCardView; any other root type throws
                            // ClassCastException here.
                            return new ItemTitlesPreviewBinding((MaterialCardView) view, frameLayout, constraintLayout, imageView, textView, imageView2);
                        }
                    }
                }
            }
        }
        // getResourceName converts the numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
