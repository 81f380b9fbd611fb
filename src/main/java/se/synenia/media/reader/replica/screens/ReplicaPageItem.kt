/*
 * Pager item for a single replica page, pairing the page with a spread and that spread's index.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.ReplicaPage
import se.synenia.domain.model.ReplicaSpread

data class ReplicaPageItem(
    override val index: Int,
    override val issueId: IssueIdentifier,
    val spreadIndex: Int,
    val page: ReplicaPage,
    val spread: ReplicaSpread,
) : ReplicaItem
