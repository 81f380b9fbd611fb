/*
 * Wraps a list of title ids, and data class equality compares the lists' contents.
 */
package se.synenia.domain.model

data class Favorites(val titleIds: List<Int>)
