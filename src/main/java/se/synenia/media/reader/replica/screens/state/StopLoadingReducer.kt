/*
 * Clears hasInitialPosition on a Loaded state and copies every other field unchanged.
 */
package se.synenia.media.reader.replica.screens.state

internal object StopLoadingReducer : (ReplicaScreenState.Loaded) -> ReplicaScreenState {

    override fun invoke(state: ReplicaScreenState.Loaded): ReplicaScreenState =
        state.copy(
            hasInitialPosition = false,
        )
}
