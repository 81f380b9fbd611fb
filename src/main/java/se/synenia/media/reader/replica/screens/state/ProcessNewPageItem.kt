/*
 * Finds the page item that holds the action's article in the issue data for the action's screen
 * mode.
 */
package se.synenia.media.reader.replica.screens.state

import arrow.core.raise.NullableRaise
import se.synenia.media.reader.replica.screens.ReplicaPageItem

internal suspend fun processNewPageItem(
    initialState: ReplicaScreenState.Loaded,
    action: ReplicaScreenAction.UpdateArticleId,
    nullableScope: NullableRaise,
): ReplicaPageItem? {
    val data = initialState.currentIssueData(action.currentScreenMode)
    val newPosition =
        data.issue.getReplicaPagePositionByArticleId(
            action.articleId,
        )
    // getOrNull also covers negative positions. A missing item makes ensureNotNull raise through
    // the scope.
    return data.pageItems.getOrNull(newPosition).also { nullableScope.ensureNotNull(it) }
}
