/*
 * Holds two lists of title ids, previous and current, as one value.
 */
package se.synenia.domain.model

data class FavoriteTransferList(val previousTitleIds: List<Int>, val currentTitleIds: List<Int>)
