/*
 * Builds the list items for an issue's insert issues, once for the single-page list and once for
 * the spread list. The context issue and its inserts are grouped into fours. Each group becomes
 * one page item placed after the existing page items, and one spread item placed after the
 * existing spreads that also carries the next group.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.InsertIssue
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem

internal suspend fun collectInsertedIssues(
    contextIssue: Issue,
    currentIssueId: IssueIdentifier,
    pageItemsSize: Int,
    spreadItemsSize: Int,
): Pair<List<ReplicaAttachmentItem>, List<ReplicaAttachmentItem>> {
    val insertIssues = contextIssue.insertIssues
    // With no inserts, both lists are empty, even though the context issue alone could fill a
    // group.
    if (insertIssues.isEmpty()) {
        return Pair(emptyList(), emptyList())
    }
    // Groups of at most four issues, the context issue itself first.
    val insertIssueGroups = buildList<List<InsertIssue>> {
        // The context issue takes the first slot, so five inserts give groups [context, i1, i2,
        // i3] and [i4, i5].
        var group = mutableListOf(InsertIssue(contextIssue))
        for (insertIssue in insertIssues) {
            group.add(insertIssue)
            if (group.size >= 4) {
                add(group)
                group = mutableListOf()
            }
        }
        // Flushes a final partial group.
        if (group.isNotEmpty()) {
            add(group)
        }
    }

    // Indexes continue after the existing items, so pageItemsSize 10 gives indexes 10 and 11.
    val insertedIssuesInPages =
        insertIssueGroups.mapIndexed { index, insertIssueList ->
            ReplicaAttachmentItem(
                issueId = currentIssueId,
                index = pageItemsSize + index,
                attachmentIndex = index,
                attachments1 = insertIssueList,
            )
        }
    // Every group gets its own spread item and is also the second attachment of the item before
    // it. The last item's second attachment is empty.
    val insertedIssuesInSpreads =
        insertIssueGroups.mapIndexed { index, insertIssueList ->
            ReplicaAttachmentItem(
                issueId = currentIssueId,
                index = spreadItemsSize + index,
                attachmentIndex = index,
                attachments1 = insertIssueList,
                attachments2 = insertIssueGroups.getOrElse(index + 1) { emptyList() },
            )
        }
    return Pair(insertedIssuesInPages, insertedIssuesInSpreads)
}
