/*
 * Binds the article-list summary item, a FrameLayout root holding one required summary TextView.
 * bind looks the text view up by id and builds the binding when it is found; otherwise it throws a
 * NullPointerException carrying the missing id's resource name.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ItemReaderArticleListSummaryBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView summaryText;

    public static ItemReaderArticleListSummaryBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflation does not attach, so the returned view is the FrameLayout root itself.
     * attachToParent true adds it to viewGroup afterwards, which must then be non-null.
     */
    public static ItemReaderArticleListSummaryBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.item_reader_article_list_summary, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // unnamed.un4
    public FrameLayout getRoot() {
        return this.rootView;
    }

    private ItemReaderArticleListSummaryBinding(FrameLayout frameLayout, TextView textView) {
        this.rootView = frameLayout;
        this.summaryText = textView;
    }

    public static ItemReaderArticleListSummaryBinding bind(View view) {
        int missingId = R.id.summary_text;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.summary_text);
        if (textView != null) {
            // A root that is not a FrameLayout fails this cast with ClassCastException.
            return new ItemReaderArticleListSummaryBinding((FrameLayout) view, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
