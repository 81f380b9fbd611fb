/*
 * Groups video references into a media item container by accepting only fragments that are
 * FragmentVideoReference instances, including any subclass of it.
 */
package se.synenia.media.reader.model.articlereader;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;

/**
 * Represents a container of video references in an article.
 */
public class FragmentVideoContainer extends FragmentMediaItemContainer {

    public FragmentVideoContainer(Issue issue, Article article, int paragraphIndex) {
        super(issue, article, paragraphIndex);
    }

    @Override
    public boolean fragmentFilter(DocumentFragment fragment) {
        return fragment instanceof FragmentVideoReference;
    }
}
