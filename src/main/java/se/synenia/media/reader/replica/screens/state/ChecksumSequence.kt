/*
 * Lazily chains an attachment item's two insert-issue lists, so nothing runs until iteration
 * starts.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.InsertIssue
import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem

// Yields the first attachment list, then the second one.
internal fun checksumSequence(initialReplicaItem: ReplicaItem): Sequence<InsertIssue> {
    return sequence {
        // An item that is not a ReplicaAttachmentItem makes this cast throw at the first
        // iteration, not at the call.
        initialReplicaItem as ReplicaAttachmentItem

        yieldAll(initialReplicaItem.attachments1)
        yieldAll(initialReplicaItem.attachments2)
    }
}
