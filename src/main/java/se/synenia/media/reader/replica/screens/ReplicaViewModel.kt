/*
 * View model for the replica reader screen. It keeps an Orbit container that starts in Loading and
 * passes each UI action, with the injected processor, to process. On creation it sends one Init
 * action built from saved values or from Params. It then copies the current page's position back
 * into the SavedStateHandle, so a recreated view model resumes where the reader was.
 */
package se.synenia.media.reader.replica.screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.annotation.KoinViewModel
import org.koin.core.annotation.InjectedParam
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container

import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.screens.state.ReplicaScreenAction
import se.synenia.media.reader.replica.screens.state.ReplicaScreenActionProcessor
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.process

@KoinViewModel
class ReplicaViewModel(
    savedStateHandle: SavedStateHandle,
    @InjectedParam params: Params,
    private val stateProcessor: ReplicaScreenActionProcessor,
) : ViewModel() {

    /**
     * Navigation input. Only issueIdentifier, spreadId and pageNumber can be overridden by saved
     * values. contextIssueIdentifier, searchBoxes and articleId are always taken from here.
     */
    data class Params(
        val contextIssueIdentifier: IssueIdentifier,
        val issueIdentifier: IssueIdentifier,
        val searchBoxes: ReplicaSearchBoxes? = null,
        val articleId: Int? = null,
        val spreadId: Int? = null,
        val pageNumber: Int? = null,
    )

    /**
     * The host is a private anonymous object, not the view model itself, so callers reach the
     * container only through state, sideEffect and sendAction.
     */
    private val containerHost = object : ContainerHost<ReplicaScreenState, ReplicaScreenSideEffect> {
        override val container: Container<ReplicaScreenState, ReplicaScreenSideEffect> =
            this@ReplicaViewModel.container<ReplicaScreenState, ReplicaScreenSideEffect>(
                initialState = ReplicaScreenState.Loading,
            )
    }

    val sideEffect: Flow<ReplicaScreenSideEffect> get() = containerHost.container.sideEffectFlow

    val state: StateFlow<ReplicaScreenState> get() = containerHost.container.stateFlow

    fun sendAction(action: ReplicaScreenAction) = containerHost.process(processor = stateProcessor, action = action)

    init {
        // Start from the saved position when there is one, otherwise from the params
        if (containerHost.container.stateFlow.value == ReplicaScreenState.Loading) {
            sendAction(
                ReplicaScreenAction.Init(
                    contextIssueIdentifier = params.contextIssueIdentifier,
                    issueIdentifier = savedStateHandle[STATE_ISSUE_ID] ?: params.issueIdentifier,
                    searchBoxes = params.searchBoxes,
                    initArticleId = params.articleId,
                    initSpreadId = savedStateHandle[STATE_SPREAD_ID] ?: params.spreadId,
                    initPageNumber = savedStateHandle[STATE_PAGE_NUMBER] ?: params.pageNumber,
                    firstTime = savedStateHandle[STATE_FIRST_TIME] ?: true,
                ),
            )
            // Written after Init is sent, so this creation still reports true and any later
            // recreation with the same handle reports false.
            savedStateHandle[STATE_FIRST_TIME] = false
        }

        // Runs for the life of viewModelScope. It saves only Loaded states whose current Page-mode
        // item is a ReplicaPageItem; other states leave the last saved position untouched.
        state
            .filterIsInstance<ReplicaScreenState.Loaded>()
            .onEach { loadedState ->
                (loadedState.currentReplicaItem(ReplicaScreenMode.Page) as? ReplicaPageItem)?.let { currentPage ->
                    savedStateHandle[STATE_ISSUE_ID] = currentPage.issueId
                    savedStateHandle[STATE_PAGE_NUMBER] = currentPage.page.pageNumber
                    savedStateHandle[STATE_SPREAD_ID] = currentPage.spread.id
                }
            }
            .launchIn(scope = viewModelScope)
    }

    /**
     * The same keys are used for reading in init and for writing in the collector, so renaming one
     * stops that value from being restored.
     */
    private companion object {
        private const val STATE_ISSUE_ID = "issue_id"
        private const val STATE_PAGE_NUMBER = "page_number"
        private const val STATE_SPREAD_ID = "spread_id"
        private const val STATE_FIRST_TIME = "first_time"
    }
}
