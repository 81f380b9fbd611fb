/*
 * Replica part of a search hit: spread id plus spread and page numbers.
 */
package se.synenia.domain.model.archive

data class SearchReplica(val spreadId: Int, val spreadNo: Int, val pageNo: Int)
