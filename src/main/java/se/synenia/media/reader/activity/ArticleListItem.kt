/*
 * Defines the two row kinds the article list adapter shows: selectable articles with an optional
 * click callback, and summary rows that carry only a label.
 */
package se.synenia.media.reader.activity

sealed class ArticleListItem {
    data class ArticleListItemArticle(
        val id: Int,
        val label: String,
        val sectionAndPage: String,
        val isSelected: Boolean,
        val onClickListener: OnItemClickedListener?
    ) : ArticleListItem() {

        fun interface OnItemClickedListener {
            fun onItemClicked(id: Int, position: Int)
        }
    }

    data class ArticleListItemSummary(
        val label: String
    ) : ArticleListItem()
}
