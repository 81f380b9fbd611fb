/*
 * Places the children that a subclass's filter accepts side by side in a centred horizontal row.
 * It also finds the first paragraph child for use as a caption, and the first accepted child as
 * the media reference.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Iterator;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;

public abstract class FragmentMediaItemContainer extends FragmentContainer {

    private LinearLayout view = null;

    /**
     * Chooses which children appear in the row and which one getReferenceFragment returns. It must
     * accept only FragmentReference instances, because the match is cast to that type.
     */
    public abstract boolean fragmentFilter(DocumentFragment fragment);

    /**
     * Returns the first child that is a FragmentParagraph, or null when there is none.
     */
    public FragmentParagraph getCaptionFragment() {
        Iterator iterator = fragments.iterator();

        DocumentFragment documentFragment;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            documentFragment = (DocumentFragment) iterator.next();
        } while (!(documentFragment instanceof FragmentParagraph));

        return (FragmentParagraph) documentFragment;
    }

    public FragmentReference getReferenceFragment() {
        Iterator iterator = fragments.iterator();

        DocumentFragment documentFragment;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            documentFragment = (DocumentFragment) iterator.next();
        } while (!this.fragmentFilter(documentFragment));

        return (FragmentReference) documentFragment;
    }

    @Override
    public View getView(Context context) {
        this.context = context;
        // The row is built once and kept across calls.
        if (view == null) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            view.setLayoutParams(params);
        }
        // Children are re-added on every call; clearing first detaches them, so each accepted
        // child's view appears exactly once.
        view.removeAllViews();

        for (DocumentFragment fragment : fragments) {
            if (fragmentFilter(fragment)) {
                view.addView(fragment.getView(context));
            }
        }
        return view;
    }

    public FragmentMediaItemContainer(Issue issue, Article article, int paragraphIndex) {
        super(issue, article, paragraphIndex);
    }
}
