/*
 * Immutable screen state pairing a downloads-visibility flag with the preview items to list.
 */
package se.synenia.media.reader.screens.mycontent

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem

data class MyContentState(
    val showDownloads: Boolean,
    val items: List<PublicationPreviewAdapterItem>
)
