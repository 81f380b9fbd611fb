package se.synenia.media.reader.screens.adapter.items

/**
 * An entry of the publication preview lists; the id keeps a row's identity across list updates.
 */
sealed interface PublicationPreviewAdapterItem {
    /**
     * Must be stable and unique within a list, so that updates match the same rows.
     */
    fun getId(): Long
}
