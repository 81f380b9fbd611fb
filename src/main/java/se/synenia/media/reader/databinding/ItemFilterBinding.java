/*
 * Binds the filter item layout, whose single required child is a Material Chip holding the filter
 * text. Its ConstraintLayout root is exposed both through getRoot and as itemFilterRoot. inflate
 * and bind share one path, so both fail the same way when the chip is absent.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.Chip;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemFilterBinding implements ViewBinding {
    public final Chip filterText;
    public final ConstraintLayout itemFilterRoot;
    private final ConstraintLayout rootView;

    public static ItemFilterBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Not attached during inflation so the returned view is the item root rather than viewGroup; a
     * true flag requires a non-null viewGroup.
     */
    public static ItemFilterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.item_filter, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // unnamed.un4
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ItemFilterBinding(ConstraintLayout constraintLayout, Chip chip, ConstraintLayout constraintLayout2) {
        this.rootView = constraintLayout;
        this.filterText = chip;
        this.itemFilterRoot = constraintLayout2;
    }

    public static ItemFilterBinding bind(View view) {
        int missingId = R.id.filter_text;
        Chip chip = (Chip) ViewBindings.findChildViewById(view, R.id.filter_text);
        if (chip != null) {
            // The cast happens only after the chip is found, so a missing chip is reported as a
            // NullPointerException before any wrong root type is detected.
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            return new ItemFilterBinding(constraintLayout, chip, constraintLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
