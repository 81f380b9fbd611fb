/*
 * Fragment that groups child fragments belonging to an issue and article. It reports no text or
 * margin views of its own, so operations built on forEachTextView, such as applyValues, do nothing
 * on the container itself. It is marked not readable. recycle and restore reach only children that
 * implement RecyclableFragment. Nested containers implement it too, so these calls travel down
 * through them. containsFragment searches nested containers depth-first. The context field starts
 * as null and is not set here.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;

public abstract class FragmentContainer extends DocumentFragment implements RecyclableFragment {
    protected final Article article;
    protected Context context = null;
    protected final List<DocumentFragment> fragments = new ArrayList<>();
    protected final Issue issue;

    /**
     * Collects only direct children; nested containers appear here because they are
     * RecyclableFragment themselves.
     */
    private List<DocumentFragment> getRecyclableFragments() {
        ArrayList<DocumentFragment> arrayList = new ArrayList<>();
        for (DocumentFragment documentFragment : this.fragments) {
            if (documentFragment instanceof RecyclableFragment) {
                arrayList.add(documentFragment);
            }
        }
        return arrayList;
    }

    public FragmentContainer(Issue issue, Article article, int i) {
        super(i);
        // Overrides the true default from DocumentFragment.
        this.readable = false;
        this.article = article;
        this.issue = issue;
    }

    public boolean addFragment(DocumentFragment documentFragment) {
        return this.fragments.add(documentFragment);
    }

    public boolean containsFragment(DocumentFragment documentFragment) {
        Iterator<DocumentFragment> it = this.fragments.iterator();
        while (it.hasNext()) {
            DocumentFragment child = it.next();
            // Matches by equals, which is identity unless a subclass overrides it.
            if (child.equals(documentFragment)) {
                return true;
            }
            // Searches inside a child container before going on to the next sibling.
            if ((child instanceof FragmentContainer) && ((FragmentContainer) child).containsFragment(documentFragment)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback onMarginViewCallback) {
    }

    @Override
    public void forEachTextView(Context context, OnTextViewCallback onTextViewCallback) {
    }

    @Override
    public void recycle() {
        for (DocumentFragment documentFragment : getRecyclableFragments()) {
            ((RecyclableFragment) documentFragment).recycle();
        }
    }

    @Override
    public void restore() {
        for (DocumentFragment documentFragment : getRecyclableFragments()) {
            ((RecyclableFragment) documentFragment).restore();
        }
    }
}
