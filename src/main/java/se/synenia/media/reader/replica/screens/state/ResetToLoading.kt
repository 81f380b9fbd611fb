package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.simple.SimpleContext

/**
 * Reducer that ignores the current state and always yields Loading.
 */
internal object ResetToLoading : (SimpleContext<ReplicaScreenState>) -> ReplicaScreenState {

    override fun invoke(reduce: SimpleContext<ReplicaScreenState>): ReplicaScreenState {
        return ReplicaScreenState.Loading
    }
}
