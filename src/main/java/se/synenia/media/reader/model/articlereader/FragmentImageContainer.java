/*
 * Media item container whose fragmentFilter accepts only FragmentImageReference fragments and
 * rejects every other fragment type.
 */
package se.synenia.media.reader.model.articlereader;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;

public class FragmentImageContainer extends FragmentMediaItemContainer {
    public FragmentImageContainer(Issue issue, Article article, int i) {
        super(issue, article, i);
    }

    @Override
    public boolean fragmentFilter(DocumentFragment documentFragment) {
        return documentFragment instanceof FragmentImageReference;
    }
}
