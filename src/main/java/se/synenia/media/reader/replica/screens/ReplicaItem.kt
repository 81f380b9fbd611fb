/*
 * Identifies a replica entry by issue and index; its id hashes class name, issue and index.
 */
package se.synenia.media.reader.replica.screens

import java.util.Objects

import se.synenia.domain.model.IssueIdentifier

sealed interface ReplicaItem {
    val id: Long
        get() = Objects.hash(javaClass.name, issueId, index).toLong()
    val issueId: IssueIdentifier
    val index: Int
}
