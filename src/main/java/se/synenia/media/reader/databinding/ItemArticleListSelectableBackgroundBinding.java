/*
 * Wraps the inflated root of the selectable-background article-list layout, which has no child
 * views to look up, so binding only checks that a root exists. Both inflate paths end in bind, so
 * every instance holds a non-null root.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBinding;

public final class ItemArticleListSelectableBackgroundBinding implements ViewBinding {
    private final View rootView;

    public static ItemArticleListSelectableBackgroundBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemArticleListSelectableBackgroundBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToParent false returns the new root itself rather than viewGroup,
        // and addView attaches it afterwards; a true flag needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.item_article_list_selectable_background, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    private ItemArticleListSelectableBackgroundBinding(View view) {
        this.rootView = view;
    }

    @Override // unnamed.un4
    public View getRoot() {
        return this.rootView;
    }

    public static ItemArticleListSelectableBackgroundBinding bind(View view) {
        if (view != null) {
            return new ItemArticleListSelectableBackgroundBinding(view);
        }
        throw new NullPointerException("rootView");
    }
}
