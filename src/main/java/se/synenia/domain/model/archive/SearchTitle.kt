/*
 * Title part of a search hit: the id is required, the name may be null.
 */
package se.synenia.domain.model.archive

data class SearchTitle(val id: Int, val name: String?)
