/*
 * Copies a loaded state so that its replica items point at a given page item and its article id
 * becomes the action's.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.screens.ReplicaPageItem

private class ProcessLambda11_1(
    private val action: ReplicaScreenAction.UpdateArticleId,
    private val impl: ReplicaScreenActionProcessorImpl,
    private val initialState: ReplicaScreenState.Loaded,
    private val newPageItem: ReplicaPageItem,
) : (ReplicaScreenState.Loaded) -> ReplicaScreenState.Loaded {
    /**
     * Positions come from the captured initialState, while all other fields come from the state
     * passed in.
     */
    public override fun invoke(state: ReplicaScreenState.Loaded):
        ReplicaScreenState.Loaded = state.copy(
            replicaItems = impl.positionForPageItem(initialState, newPageItem),
            articleId = action.articleId,
        )
}
