/*
 * Title page state is either loaded content or a no-internet error, and being sealed lets a `when`
 * cover both cases.
 */
package se.synenia.media.reader.screens.titlepage

import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem

sealed class TitlePageState {
    /**
     * Every field has a default, so TitlePageData() is an empty page with all flags false.
     */
    data class TitlePageData(
        val items: List<PublicationPreviewAdapterItem> = listOf(),
        val topHeader: String = "",
        val showTopBarHeader: Boolean = false,
        val isFinished: Boolean = false,
        val isOccupied: Boolean = false
    ) : TitlePageState()

    data class TitlePageError(val cause: NoInternetCause, val textColor: Int) : TitlePageState()
}
