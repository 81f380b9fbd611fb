/*
 * Resolves the start spread id from the spread that holds the page at pagePosition when a position
 * is given. Otherwise it uses the Init action's article id, and returns -1 when neither is
 * available.
 */
package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.CoroutineScope
import se.synenia.domain.model.Issue

internal class SpreadIdLookup(
    private val pagePosition: Int?,
    private val issue: Issue,
    private val action: ReplicaScreenAction.Init,
) {
    suspend operator fun invoke(scope: CoroutineScope): Int {
        val spreadId = if (pagePosition != null) {
            val page = issue.getReplicaPageByPosition(pagePosition)

            issue.getReplicaSpreadByPage(page).id
        } else if (action.initArticleId != null) {
            issue.getReplicaSpreadIdByArticlId(action.initArticleId!!.toInt())
        } else {
            -1
        }

        return spreadId
    }
}
