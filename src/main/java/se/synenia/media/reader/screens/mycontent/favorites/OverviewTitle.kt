/*
 * Holds one row of the favorites list: id, name, thumbnail and favorite state.
 */
package se.synenia.media.reader.screens.mycontent.favorites

import se.synenia.domain.model.Media

data class OverviewTitle(
    val titleId: Int,
    val displayName: String,
    val thumbnail: Media?,
    val favorite: Favorite = Favorite.NoFavorite,
)
