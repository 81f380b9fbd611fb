/*
 * Turns each spread into an item that lists the issue-wide positions of its pages, which match the
 * positions collectPages assigns.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.ReplicaSpread
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem

internal suspend fun collectSpreads(
    spreads: List<ReplicaSpread>,
    issueId: IssueIdentifier,
): List<ReplicaSpreadItem> {
    // Counts the pages of earlier spreads. It is added to only after each item is built, so page
    // counts 1 and 2 give [0] and [1, 2].
    var pageCounter = 0
    return spreads
        .mapIndexed { index: Int, spread: ReplicaSpread ->
            ReplicaSpreadItem(
                index = index,
                issueId = issueId,
                pageIndexes = (0 until spread.pageCount).map { it + pageCounter },
                spread = spread,
            ).also { pageCounter += spread.pageCount }
        }
}
