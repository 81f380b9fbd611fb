/*
 * Finds the page item that a ShowReplicaSpread action points to in the loaded issue. It uses
 * NullableRaise, so any missing piece short-circuits the call instead of returning a value.
 */
package se.synenia.media.reader.replica.screens.state

import arrow.core.raise.NullableRaise
import arrow.core.recover
import arrow.core.toOption
import kotlinx.coroutines.CoroutineScope
import se.synenia.media.reader.replica.screens.ReplicaPageItem

internal class NewPageItem(
    private val nullableRaise: NullableRaise,
    private val initialState: ReplicaScreenState.Loaded,
    private val action: ReplicaScreenAction.ShowReplicaSpread,
) {
    suspend operator fun invoke(scope: CoroutineScope): ReplicaPageItem = with(nullableRaise) {
        val issueData = initialState.getIssueData(action.issueId)
        ensureNotNull(issueData)

        // Fast path: page number N is looked up at list index N-1 and kept only if both the spread
        // id and the page number match the action.
        issueData.pageItems.getOrNull(action.pageNumber - 1).toOption()
            .filter { it.spread.id == action.spreadId && it.page.pageNumber == action.pageNumber }
            // Fall back to looking up the page by spread and page number
            .recover {
                // On the fallback path, an index out of range gives None, and bind then raises.
                issueData.pageItems
                    .getOrNull(issueData.issue.getReplicaPageByPageNumber(action.spreadId, action.pageNumber))
                    .toOption()
                    .bind()
            }
            .bind()
    }
}
