/*
 * Binds a settings row: a ConstraintLayout root holding an arrow image and two text views, status
 * and text. inflate builds the row and passes it to bind, which resolves each child by id and
 * throws naming the first one missing. Callers therefore get either all three references or an
 * exception.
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

public final class ItemSettingsBinding implements ViewBinding {
    public final ImageView arrow;
    private final ConstraintLayout rootView;
    public final TextView status;
    public final TextView text;

    public static ItemSettingsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Not attached during inflation so the row root is returned; with attachToParent true it is
     * added to viewGroup, which must not be null.
     */
    public static ItemSettingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.item_settings, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // unnamed.un4
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * status and text are both TextView, so their positions here decide which field receives which
     * view; bind passes them in lookup order.
     */
    private ItemSettingsBinding(ConstraintLayout constraintLayout, ImageView imageView, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.arrow = imageView;
        this.status = textView;
        this.text = textView2;
    }

    public static ItemSettingsBinding bind(View view) {
        int missingId = R.id.arrow;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.arrow);
        if (imageView != null) {
            missingId = R.id.status;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.status);
            if (textView != null) {
                missingId = R.id.text;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.text);
                if (textView2 != null) {
                    // The root cast throws ClassCastException if the row's top element is not a
                    // ConstraintLayout.
                    return new ItemSettingsBinding((ConstraintLayout) view, imageView, textView, textView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
