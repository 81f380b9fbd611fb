/*
 * Reducer that marks a next-issue fetch as in progress.
 */
package se.synenia.media.reader.replica.screens.state

internal val startFetchingNextIssue: (ReplicaScreenState.Loaded) -> ReplicaScreenState = { state ->
    state.copy(nextIssueLoading = true)
}
