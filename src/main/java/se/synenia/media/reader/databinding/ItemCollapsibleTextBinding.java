/*
 * Binds the collapsible-text item layout: one required TextView under a ConstraintLayout root,
 * which is also exposed as the public inner holder field. bind checks for the text view and throws
 * when it is absent. Since the constructor is private and only reached after that check, every
 * binding holds all three references.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemCollapsibleTextBinding implements ViewBinding {
    public final ConstraintLayout archiveCollapsibleTextCellInnerHolderArticle;
    private final ConstraintLayout rootView;
    public final TextView text;

    public static ItemCollapsibleTextBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflated unattached so the call returns the item root; attaching later with attachToParent
     * true needs a non-null viewGroup.
     */
    public static ItemCollapsibleTextBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.item_collapsible_text, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // unnamed.un4
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ItemCollapsibleTextBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, TextView textView) {
        this.rootView = constraintLayout;
        this.archiveCollapsibleTextCellInnerHolderArticle = constraintLayout2;
        this.text = textView;
    }

    public static ItemCollapsibleTextBinding bind(View view) {
        // Casting first means a root that is not a ConstraintLayout fails with ClassCastException
        // even if the text child exists.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int missingId = R.id.text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.text);
        if (textView != null) {
            // The same view fills both rootView and archiveCollapsibleTextCellInnerHolderArticle.
            return new ItemCollapsibleTextBinding(constraintLayout, constraintLayout, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
