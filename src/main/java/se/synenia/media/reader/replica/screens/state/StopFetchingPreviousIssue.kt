/*
 * Reducer that clears the in-progress flag for a previous-issue fetch.
 */
package se.synenia.media.reader.replica.screens.state

internal val stopFetchingPreviousIssue: (ReplicaScreenState.Loaded) -> ReplicaScreenState =
    { state -> state.copy(prevIssueLoading = false) }
