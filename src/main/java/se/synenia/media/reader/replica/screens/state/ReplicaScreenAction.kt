/*
 * Lists, as a sealed hierarchy, the actions the replica screen handles: starting on an issue,
 * fetching next or previous content, reporting pager position and idle state, and opening another
 * issue or spread. Being sealed lets a processor branch on it with an exhaustive when.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.replica.ReplicaSearchBoxes

sealed interface ReplicaScreenAction {
    /**
     * Only contextIssueIdentifier is required. The optional search boxes and init ids are null
     * when no starting article, spread or page is asked for.
     */
    data class Init(
        val contextIssueIdentifier: IssueIdentifier,
        val issueIdentifier: IssueIdentifier = contextIssueIdentifier,
        val searchBoxes: ReplicaSearchBoxes? = null,
        val initArticleId: Int? = null,
        val initSpreadId: Int? = null,
        val initPageNumber: Int? = null,
        val firstTime: Boolean = true,
    ) : ReplicaScreenAction

    data object FetchNext : ReplicaScreenAction
    data object FetchPrevious : ReplicaScreenAction

    data class UpdateArticleId(val articleId: Int, val currentScreenMode: ReplicaScreenMode) : ReplicaScreenAction {
        override fun toString(): String = "UpdateArticleId(articleId=$articleId, currentScreenMode=${currentScreenMode})"
    }
    data class OnPageSelected(val itemPosition: Int, val currentScreenMode: ReplicaScreenMode) : ReplicaScreenAction
    data class OnPageStateIdle(val currentScreenMode: ReplicaScreenMode) : ReplicaScreenAction

    data class ShowReplicaIssue(val issueId: IssueIdentifier) : ReplicaScreenAction
    data class ShowReplicaSpread(val issueId: IssueIdentifier, val spreadId: Int, val pageNumber: Int) : ReplicaScreenAction {
        override fun toString(): String {
            return "ShowReplicaSpread(issueId=$issueId, spreadId=$spreadId, pageNumber=$pageNumber)"
        }
    }
}
