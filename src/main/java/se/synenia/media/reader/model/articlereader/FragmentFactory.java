package se.synenia.media.reader.model.articlereader;

import android.view.ViewGroup;

/**
 * Makes the document fragment for one paragraph of an article's HTML.
 */
public interface FragmentFactory {
    /**
     * paragraphIndex is the paragraph's place in the article.
     */
    DocumentFragment create(String htmlString, int paragraphIndex, ViewGroup root);
}
