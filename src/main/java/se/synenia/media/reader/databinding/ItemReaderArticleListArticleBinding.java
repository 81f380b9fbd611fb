/*
 * Binds one article row of the reader's article list: title and section-and-page text plus two
 * plain views, a divider and a selection indicator, under a ConstraintLayout root. inflate builds
 * the row and bind resolves all four children, giving callers typed fields instead of repeated
 * lookups. Binding fails outright when any child is absent.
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

public final class ItemReaderArticleListArticleBinding implements ViewBinding {
    public final TextView articleTitle;
    public final View divider;
    private final ConstraintLayout rootView;
    public final TextView sectionAndPage;
    public final View selectionIndicator;

    public static ItemReaderArticleListArticleBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflated against viewGroup without attaching, so the row root is returned; attaching
     * afterwards needs a non-null viewGroup.
     */
    public static ItemReaderArticleListArticleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.item_reader_article_list_article, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // unnamed.un4
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ItemReaderArticleListArticleBinding(ConstraintLayout constraintLayout, TextView textView, View view, TextView textView2, View view2) {
        this.rootView = constraintLayout;
        this.articleTitle = textView;
        this.divider = view;
        this.sectionAndPage = textView2;
        this.selectionIndicator = view2;
    }

    /**
     * The divider and selection indicator are looked up as plain View with no cast, so any view
     * type with those ids satisfies them. The two text children must be TextView or a subclass, or
     * the cast throws.
     */
    public static ItemReaderArticleListArticleBinding bind(View view) {
        // missingId is advanced before each lookup; if the title and divider resolve but
        // section_and_page does not, the exception names section_and_page.
        int missingId = R.id.article_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.article_title);
        if (textView != null) {
            missingId = R.id.divider;
            View dividerView = ViewBindings.findChildViewById(view, R.id.divider);
            if (dividerView != null) {
                missingId = R.id.section_and_page;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.section_and_page);
                if (textView2 != null) {
                    missingId = R.id.selection_indicator;
                    View selectionIndicatorView = ViewBindings.findChildViewById(view, R.id.selection_indicator);
                    if (selectionIndicatorView != null) {
                        return new ItemReaderArticleListArticleBinding((ConstraintLayout) view, textView, dividerView, textView2, selectionIndicatorView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
