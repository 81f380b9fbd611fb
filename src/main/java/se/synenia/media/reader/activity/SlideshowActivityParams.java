/*
 * Bundles the arguments handed from SlideshowActivity.startActivity to onCreate. All values are
 * set once in the constructor, and no setters exist. The fragment list is stored as the same
 * reference that was passed in, so later changes the caller makes to it would be visible here.
 */
package se.synenia.media.reader.activity;

import java.util.List;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.media.reader.model.articlereader.DocumentFragment;

public class SlideshowActivityParams {

    private Issue issue;
    private Article article;
    private List<DocumentFragment> documentFragments;
    private boolean reading;
    /**
     * Index of the first slide shown, counted among the media items the adapter keeps.
     */
    private int startItem;

    public SlideshowActivityParams(Issue issue, Article article, List<DocumentFragment> documentFragments,
            boolean reading, int startItem) {
        this.issue = issue;
        this.article = article;
        this.documentFragments = documentFragments;
        this.reading = reading;
        this.startItem = startItem;
    }

    public Article getArticle() {
        return article;
    }

    public List<DocumentFragment> getDocumentFragments() {
        return documentFragments;
    }

    public Issue getIssue() {
        return issue;
    }

    public int getStartItem() {
        return startItem;
    }

    public boolean isReading() {
        return reading;
    }

}
