/*
 * Describes one replica item that carries insert issues in two lists, the second empty unless
 * given.
 */
package se.synenia.media.reader.replica.screens

import se.synenia.domain.model.InsertIssue
import se.synenia.domain.model.IssueIdentifier

/**
 * Being a data class, equality and copy cover all five fields, including both attachment lists.
 */
data class ReplicaAttachmentItem(
    override val issueId: IssueIdentifier,
    override val index: Int,
    val attachmentIndex: Int,
    val attachments1: List<InsertIssue>,
    val attachments2: List<InsertIssue> = listOf()
) : ReplicaItem
