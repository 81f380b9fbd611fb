/*
 * Builds the Loaded screen state from resolved screen data, per-mode positions and article id.
 * Search boxes come from the Init action, and the sharing setting is read from Preferences each
 * time it runs.
 */
package se.synenia.media.reader.replica.screens.state

import org.orbitmvi.orbit.syntax.IntentContext
import se.synenia.media.reader.utils.Preferences

internal class LoadedReducer(
    private val data: ReplicaScreenData,
    private val positionData: Map<ReplicaScreenMode, ReplicaScreenPositionData>,
    private val articleId: Int?,
    private val action: ReplicaScreenAction.Init,
    private val continuousModeEnabled: Boolean,
) : (IntentContext<ReplicaScreenState>) -> ReplicaScreenState {

    override fun invoke(reduce: IntentContext<ReplicaScreenState>): ReplicaScreenState {
        return ReplicaScreenState.Loaded(
            data,
            positionData,
            articleId,
            action.searchBoxes,
            action.initArticleId != null || action.initSpreadId != null || action.initPageNumber != null,
            Preferences.isSharingEnabled(),
            continuousModeEnabled,
        )
    }
}
