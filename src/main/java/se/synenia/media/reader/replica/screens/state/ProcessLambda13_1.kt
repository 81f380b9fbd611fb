/*
 * Copies a loaded state so that its replica items point at a given page item, leaving the other
 * fields as they are.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.ReplicaPageItem

private class ProcessLambda13_1(
    private val impl: ReplicaScreenActionProcessorImpl,
    private val initialState: ReplicaScreenState.Loaded,
    private val newPageItem: ReplicaPageItem,
) : (ReplicaScreenState.Loaded) -> ReplicaScreenState.Loaded {
    /**
     * The position is computed from the captured initialState, not from the state being copied.
     */
    public override fun invoke(state: ReplicaScreenState.Loaded): ReplicaScreenState.Loaded =
        state.copy(
            replicaItems = impl.positionForPageItem(
                initialState,
                newPageItem,
            ),
        )
}
