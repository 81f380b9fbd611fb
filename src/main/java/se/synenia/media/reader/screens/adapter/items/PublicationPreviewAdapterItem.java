package se.synenia.media.reader.screens.adapter.items;

/**
 * An item of the publication preview lists; the id is the item's stable adapter id.
 */
public interface PublicationPreviewAdapterItem {

    long getId();
}
