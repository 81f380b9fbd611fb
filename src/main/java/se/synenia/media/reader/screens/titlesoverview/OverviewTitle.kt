/*
 * One title in the overview list; favorite defaults to NoFavorite when omitted.
 */
package se.synenia.media.reader.screens.titlesoverview

import se.synenia.domain.model.Media

data class OverviewTitle(
    val titleId: Int,
    val displayName: String,
    val thumbnail: Media?,
    val favorite: Favorite = Favorite.NoFavorite
)
