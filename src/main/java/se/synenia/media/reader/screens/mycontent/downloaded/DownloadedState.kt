/*
 * A snapshot the fragment renders; a false showDownloads reveals the empty placeholder.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem

data class DownloadedState(val showDownloads: Boolean, val items: List<PublicationPreviewAdapterItem>)
