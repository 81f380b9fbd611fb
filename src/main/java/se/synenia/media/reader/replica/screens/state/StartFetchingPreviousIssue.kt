/*
 * Reducer that marks a previous-issue fetch as in progress.
 */
package se.synenia.media.reader.replica.screens.state

internal val startFetchingPreviousIssue: (ReplicaScreenState.Loaded) -> ReplicaScreenState =
    { state -> state.copy(prevIssueLoading = true) }
