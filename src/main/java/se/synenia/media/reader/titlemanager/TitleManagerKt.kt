/*
 * Finds the previous title ids in a transfer list that are absent from the current ones; with no
 * current ids, every previous id counts as new.
 */
@file:JvmName("TitleManagerKt")

package se.synenia.media.reader.titlemanager

import se.synenia.domain.model.FavoriteTransferList

fun FavoriteTransferList.getNewFavorites(): List<Int> {
    return if (currentTitleIds.isEmpty()) {
        previousTitleIds.toList()
    } else {
        val currentTitleIdsSet = currentTitleIds.toSet()
        previousTitleIds.filterNot { currentTitleIdsSet.contains(it) }
    }
}

fun FavoriteTransferList.hasNewFavorites(): Boolean {
    return getNewFavorites().isNotEmpty()
}
