/*
 * Binds the big-title item layout, whose ConstraintLayout root doubles as the inner holder field,
 * plus a header icon and header text found by id. inflate produces the view tree and hands it to
 * bind. bind throws a NullPointerException naming the first missing child, so a binding is either
 * complete or not created.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemBigTitleBinding implements ViewBinding {
    public final ConstraintLayout archiveBigTitleCellInnerHolderArticle;
    public final ImageView headerIcon;
    public final TextView headerText;
    private final ConstraintLayout rootView;

    public static ItemBigTitleBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflated without attaching so the returned view is the item root; attaching afterwards needs
     * a non-null viewGroup.
     */
    public static ItemBigTitleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.item_big_title, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // unnamed.un4
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ItemBigTitleBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ImageView imageView, TextView textView) {
        this.rootView = constraintLayout;
        this.archiveBigTitleCellInnerHolderArticle = constraintLayout2;
        this.headerIcon = imageView;
        this.headerText = textView;
    }

    public static ItemBigTitleBinding bind(View view) {
        // The cast comes before any lookup, so a root of another type fails with
        // ClassCastException before the id checks run.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int missingId = R.id.header_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.header_icon);
        if (imageView != null) {
            missingId = R.id.header_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.header_text);
            if (textView != null) {
                // The root is passed twice because archiveBigTitleCellInnerHolderArticle and
                // rootView refer to the same view, not a nested child.
                return new ItemBigTitleBinding(constraintLayout, constraintLayout, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
