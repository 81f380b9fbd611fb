/*
 * Immutable wrapper of title ids; data-class equality compares the list.
 */
package se.synenia.domain.model

data class TransferredFavorites(val titleIds: List<Int>)
