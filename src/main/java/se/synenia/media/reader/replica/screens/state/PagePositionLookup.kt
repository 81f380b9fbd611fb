package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.CoroutineScope
import se.synenia.domain.model.Issue

internal class PagePositionLookup(
    private val action: ReplicaScreenAction.Init,
    private val issue: Issue,
) {
    /**
     * -1 means "not found"; any negative result becomes null on return.
     */
    suspend operator fun invoke(scope: CoroutineScope): Int? {
        var position: Int = -1

        // Look up by pageNumber if initPageNumber is set
        if (action.initPageNumber != null) {
            // With a spread id, the page number is resolved within that spread.
            position = if (action.initSpreadId != null) {
                issue.getReplicaPageByPageNumber(
                    action.initSpreadId!!.toInt(),
                    action.initPageNumber!!.toInt()
                )
            } else {
                issue.getReplicaPageByPageNumber(action.initPageNumber!!.toInt())
            }
        }

        // Try to look up by spreadId if initSpreadId is set, but no position
        if (position < 0) {
            position = if (action.initSpreadId != null) {
                issue.getPagePositionFromSpreadId(action.initSpreadId!!)
            } else if (action.initArticleId != null) {
                // If initArticleId is set, but no position, find position of article
                issue.getReplicaPagePositionByArticleId(action.initArticleId!!)
            } else {
                0 // First position if not specified
            }
        }
        return position.takeIf { it >= 0 }
    }
}
