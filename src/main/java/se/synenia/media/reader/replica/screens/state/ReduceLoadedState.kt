/*
 * Adapts a Loaded-state reducer to an Orbit intent context, and passes states that are not Loaded
 * through unchanged.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.IntentContext

internal fun reduceLoadedState(
    reduceLoaded: (ReplicaScreenState.Loaded) -> ReplicaScreenState
): (IntentContext<ReplicaScreenState>) -> ReplicaScreenState = { context ->
    val state = context.state
    if (state is ReplicaScreenState.Loaded) {
        reduceLoaded(state)
    } else {
        state
    }
}
