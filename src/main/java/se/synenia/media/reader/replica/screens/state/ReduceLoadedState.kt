package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.simple.SimpleContext

internal fun reduceLoadedState(
    reduceLoaded: (ReplicaScreenState.Loaded) -> ReplicaScreenState
): (SimpleContext<ReplicaScreenState>) -> ReplicaScreenState = { context ->
    val state = context.state
    if (state is ReplicaScreenState.Loaded) {
        // Only Loaded states are reduced; any other state is returned as is.
        reduceLoaded(state)
    } else {
        state
    }
}
