/*
 * Either favorite data with its state and token, or NoFavorite.
 */
package se.synenia.media.reader.screens.titlesoverview

sealed class Favorite {
    data class FavoriteData(val isFavorite: Boolean, val token: Any) : Favorite()
    object NoFavorite : Favorite()
}
