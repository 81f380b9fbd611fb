package se.synenia.media.reader.model.articlereader;

/**
 * A document fragment that can free its views' resources and restore them when shown again.
 */
public interface RecyclableFragment {
    /**
     * Frees the views' resources; restore() brings them back before the fragment is shown.
     */
    void recycle();

    void restore();
}
