package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.IntentContext

/**
 * Reducer that puts the screen back into Loading, whatever the current state is.
 */
internal object ResetToLoading : (IntentContext<ReplicaScreenState>) -> ReplicaScreenState {

    override fun invoke(reduce: IntentContext<ReplicaScreenState>): ReplicaScreenState {
        return ReplicaScreenState.Loading
    }
}
