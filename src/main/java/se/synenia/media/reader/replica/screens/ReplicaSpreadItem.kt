/*
 * Pager item for a replica spread, listing its page indexes; the adapter opens it at the first
 * one.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.ReplicaSpread

data class ReplicaSpreadItem(
    override val index: Int,
    override val issueId: IssueIdentifier,
    val pageIndexes: List<Int>,
    val spread: ReplicaSpread,
) : ReplicaItem
