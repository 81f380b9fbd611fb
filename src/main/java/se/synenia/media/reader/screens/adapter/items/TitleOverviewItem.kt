/*
 * Adapter row for one title, with an optional thumbnail and icon; its id is simply the title id
 * widened to Long.
 */
package se.synenia.media.reader.screens.adapter.items

import se.synenia.domain.model.Media

data class TitleOverviewItem(val titleId: Int,
                             val title: String,
                             val thumbnail: Media?,
                             val icon: IconData? = null): PublicationPreviewAdapterItem {
    override fun getId() = titleId.toLong()

}
