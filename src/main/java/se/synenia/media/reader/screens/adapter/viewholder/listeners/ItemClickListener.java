package se.synenia.media.reader.screens.adapter.viewholder.listeners;

/**
 * Called with the item whose view was tapped.
 */
public interface ItemClickListener<T> {
    /**
     * Gets the item itself rather than a position in the list.
     */
    void onClick(T item);
}
