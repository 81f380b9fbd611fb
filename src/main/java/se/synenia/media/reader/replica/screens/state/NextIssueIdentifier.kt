package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.IssueIdentifier

// The identifier after the last loaded issue, or null if no issue is loaded or none follows.
internal suspend fun nextIssueIdentifier(
    loaded: ReplicaScreenState.Loaded
): IssueIdentifier? {
    val ids = loaded.data.allIssueIds

    val index = ids.indexOfLast { loaded.data.issuesData[it] != null }
    if (index < 0) return null
    // Example: ids [a, b, c] with b loaded last gives c; with c loaded, null.
    return ids.getOrNull(index + 1)
}
