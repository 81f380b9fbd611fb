/*
 * Reducer that clears the in-progress flag for a next-issue fetch.
 */
package se.synenia.media.reader.replica.screens.state

internal val stopFetchingNextIssue: (ReplicaScreenState.Loaded) -> ReplicaScreenState = { state ->
    state.copy(nextIssueLoading = false)
}
