/*
 * The articles component's load result: Error hides it, and Success carries article items keyed by
 * Long.
 */
package se.synenia.media.reader.widget.startpage

sealed class ArticlesStartPageComponentUiState {
    object Error: ArticlesStartPageComponentUiState()
    data class Success(
        val articleItemData: Map<Long, ArticlesStartPageComponentAdapter.ArticleItemData>
    ): ArticlesStartPageComponentUiState()
}
