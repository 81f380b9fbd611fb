/*
 * Holds the reader screen's article-list state and exposes it as two read-only Rx streams: the
 * list items with selection indices, and the id of the tapped article. setInitialData must come
 * first, because it stores the issue and emits the items, one per page plus a trailing count
 * summary. Until then, selection calls do nothing because the subject has no value. A tap or
 * articleDisplayed rebuilds the items with the new selection and emits the previous and new
 * indices. Only a tap also emits the id.
 */
package se.synenia.media.reader.screens.articlereader

import android.app.Application

import java.util.Locale

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope

import se.synenia.domain.model.Issue
import se.synenia.domain.model.Page
import se.synenia.domain.model.ReadingMode
import se.synenia.media.reader.activity.ArticleListItem
import se.synenia.media.reader.base.R
import se.synenia.media.reader.utils.ArticleUtil
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.media.reader.utils.IssueUtil

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.CompletableSource
import autodispose2.lifecycle.LifecycleScopes

class ArticleReaderViewModel(
    val app: Application
): AutoDisposeViewModel(app) {

    private var issue: Issue? = null

    /**
     * Replays the latest state to new subscribers. Its current value is also the input for each
     * selection change.
     */
    private val _articleListState: BehaviorSubject<ArticleListState> = BehaviorSubject.create()
    val articleListState: Observable<ArticleListState> = _articleListState.hide()

    private val _currentlySelectedArticleId = BehaviorSubject.create<Int>()
    val currentlySelectedArticleId: Observable<Int> = _currentlySelectedArticleId.hide()

    override fun requestScope(): CompletableSource = LifecycleScopes.resolveScopeFromLifecycle(this)

    private fun createSectionAndPageLabel(page: Page): String {
        val replicaPageNumber = page.issue.getReplicaPageNumberByArticleId(page.id)

        // Gives the section name followed by the page string and replica page number, all
        // upper-cased in the default locale. When the replica page number is 0 or less, only the
        // section name remains.
        return "${page.section.name}${if (replicaPageNumber > 0)
            " - ${app.resources.getString(R.string.item_article_list_page)} $replicaPageNumber" 
        else 
            ""
        }".uppercase(Locale.getDefault())
    }

    /**
     * Does nothing until a state exists. An index stays -1 when no item was selected or when no
     * article has selectedId. Summary items pass through unchanged.
     */
    private fun changeSelectedItemOnArticleList(selectedId: Int) {
        val state = _articleListState.getValue()

        state?.let {
            var previouslySelectedIndex = -1
            var newSelectedIndex = -1
            val items = it.items.mapIndexed { index, item ->
                when (item) {
                    is ArticleListItem.ArticleListItemArticle -> {
                        if (item.isSelected) {
                            previouslySelectedIndex = index
                        }
                        val isSelected = item.id == selectedId
                        if (isSelected) {
                            newSelectedIndex = index
                        }
                        item.copy(isSelected = isSelected)
                    }
                    is ArticleListItem.ArticleListItemSummary -> {
                        return@mapIndexed item
                    }
                }
            }
            _articleListState.onNext(ArticleListState(items, previouslySelectedIndex, newSelectedIndex))
        }
    }

    private fun createArticleItemsForIssue(currentPageId: Int) {
        issue?.let {
            // Sections are asked for unless the issue's reading mode is REPLICA.
            val issuePageItems: List<ArticleListItem> =
                it.getPages(shouldIncludeSections()).map { pageInfo ->
                    val page = pageInfo.page
                    ArticleListItem.ArticleListItemArticle(
                        id = page.id,
                        label = findArticleName(page, it),
                        sectionAndPage = createSectionAndPageLabel(page),
                        isSelected = page.id == currentPageId,
                        onClickListener = { selectedItemId, isSelected ->
                            onArticleClicked(selectedItemId)
                        }
                    )
                }
            // The page-item count picks the plural form and also fills the number, leaving out the
            // summary row itself.
            val articleSummary =
                app.resources.getQuantityString(
                    R.plurals.articles, issuePageItems.size, issuePageItems.size
                )
            val items = issuePageItems + listOf(ArticleListItem.ArticleListItemSummary(articleSummary))
            // Emitted with the default -1 indices, so the view only fills the list.
            _articleListState.onNext(ArticleListState(items))
        }
    }

    private fun findArticleName(
        currentPage: Page,
        issue: Issue
    ): String = if (currentPage.article != null) {
        ArticleUtil.determineArticleTitle(app, issue, currentPage.article!!)
    } else {
        currentPage.name
    }

    private fun onArticleClicked(itemId: Int) {
        // The id is emitted before the list selection is rebuilt.
        _currentlySelectedArticleId.onNext(itemId)
        changeSelectedItemOnArticleList(itemId)
    }

    private fun shouldIncludeSections(): Boolean {
        // With no issue the mode is null, so sections are included.
        val readingMode = issue?.let { with(IssueUtil) { it.readingMode } }
        return readingMode != ReadingMode.REPLICA
    }

    /**
     * The argument is matched against article ids, not positions.
     */
    fun articleDisplayed(range: Int) {
        changeSelectedItemOnArticleList(range)
    }

    fun setInitialData(issue: Issue, currentPageId: Int) {
        this.issue = issue
        createArticleItemsForIssue(currentPageId)
    }

    /**
     * An index of -1 means no selection is known for that side.
     */
    data class ArticleListState(
        val items: List<ArticleListItem>,
        val previouslySelectedIndex: Int = -1,
        val newSelectedIndex: Int = -1
    )
}
