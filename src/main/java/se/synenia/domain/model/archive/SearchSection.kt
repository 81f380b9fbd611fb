/*
 * Section part of a search hit: the id is required, the name may be null.
 */
package se.synenia.domain.model.archive

data class SearchSection(val id: Int, val name: String?)
