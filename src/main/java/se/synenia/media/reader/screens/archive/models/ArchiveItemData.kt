/*
 * Holds the archive list state together with its load flags. getItems returns a new ArrayList on
 * each call, so adding or removing items in the returned list never changes the stored one.
 */
package se.synenia.media.reader.screens.archive.models

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem

class ArchiveItemData(
    items: List<PublicationPreviewAdapterItem>,
    val hasDataLoaded: Boolean,
    val isLoading: Boolean,
    val isFinished: Boolean,
    val isError: Boolean,
    val request: RequestData
) {
    private val items: List<PublicationPreviewAdapterItem> = items

    fun getItems(): List<PublicationPreviewAdapterItem> = ArrayList(items)
}
