/*
 * Carries the ids of newly added favorites, and the count is derived from that list.
 */
package se.synenia.media.reader.screens.startpage.effects

data class ShowFavoritesEffect(val newFavoritesIds: List<Int>) {
    val newFavoritesCount: Int
        get() = newFavoritesIds.count()
}
