/*
 * Declares one write: a list of integer title ids stored as local favorites.
 */
package se.synenia.media.reader.utils

interface TitleStorageUtilsProvider {
    fun setLocalFavorites(titleIds: List<Int>)
}
