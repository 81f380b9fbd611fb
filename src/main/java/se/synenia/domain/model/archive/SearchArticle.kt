/*
 * Article part of a search hit; only the authors list may be null.
 */
package se.synenia.domain.model.archive

data class SearchArticle(
    val id: Int,
    val articleVersionId: Int,
    val spreadNo: Int,
    val pageNo: Int,
    val authors: List<String>?
)
