/*
 * Flattens spreads into one page item per page, in spread order, with a running page position
 * across the whole issue and the index of the spread that holds the page.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.ReplicaSpread
import se.synenia.media.reader.replica.screens.ReplicaPageItem

internal suspend fun collectPages(
    spreads: List<ReplicaSpread>,
    issueId: IssueIdentifier,
): List<ReplicaPageItem> {
    // Spreads with 1 and 2 pages give positions 0, 1, 2 with spread indexes 0, 1, 1.
    return spreads
        .flatMapIndexed { index, spread: ReplicaSpread -> spread.pages.map { page -> Triple(index, spread, page) } }
        .mapIndexed { position, (spreadPosition, spread, page) ->
            ReplicaPageItem(
                index = position,
                issueId = issueId,
                spreadIndex = spreadPosition,
                page = page,
                spread = spread,
            )
        }
        .toList()
}
