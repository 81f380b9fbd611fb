/*
 * Picks an article id for the replica screen by trying sources in order: the given current id,
 * then the first box on the page at pagePosition, then the first box on the page at position 0 of
 * the spread with spreadId. It yields null when none of these gives an id.
 */
package se.synenia.media.reader.replica.screens.state

import kotlinx.coroutines.CoroutineScope
import se.synenia.domain.model.Issue

internal class ArticleIdLookup(
    private val current: Int?,
    private val pagePosition: Int?,
    private val issue: Issue,
    private val spreadId: Int?,
) {
    suspend operator fun invoke(scope: CoroutineScope): Int? {
        var foundArticleId = current
        if (foundArticleId == null && pagePosition != null) {
            // Use current position to find article
            val boxes = issue.getReplicaPageByPosition(pagePosition)
                ?.let { page ->
                    page.boxes.takeIf { it.isNotEmpty() }
                }
            // takeIf turns an empty box list into null, so boxes[0] is read only when at least one
            // box exists.
            if (boxes != null) {
                foundArticleId = boxes[0].articleId
            }
        }

        if (foundArticleId == null && spreadId != null) {
            // Use position of initial spread to find article
            val spread = issue.getReplicaSpreadById(spreadId)
            if (spread != null) {
                val page = spread.getPageByPosition(0)
                val boxes = page
                    ?.let { page ->
                        page.boxes.takeIf { it.isNotEmpty() }
                    }
                if (boxes != null) {
                    foundArticleId = boxes[0].articleId
                }
            }
        }

        return foundArticleId
    }
}
