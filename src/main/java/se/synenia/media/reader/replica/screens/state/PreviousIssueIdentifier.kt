package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.IssueIdentifier

// The identifier before the first loaded issue, or null if no issue is loaded or none precedes.
internal suspend fun previousIssueIdentifier(
    loaded: ReplicaScreenState.Loaded
): IssueIdentifier? {
    val ids = loaded.data.allIssueIds

    val index = ids.indexOfFirst { loaded.data.issuesData[it] != null }
    if (index < 0) return null
    // Example: ids [a, b, c] with b loaded first gives a; with a loaded, null.
    return ids.getOrNull(index - 1)
}
