/*
 * Turns replica-reader screen actions into Orbit state reductions and side effects. Init downloads
 * the context issue and the target issue, builds the page, spread and attachment item lists,
 * resolves a starting position for each ReplicaScreenMode and publishes a Loaded state. Later
 * handlers read that state through loadedValueOrNull and change it through reduceLoadedState,
 * which leaves any non-Loaded state as it is, so they do nothing until Init has finished. Page
 * selection keeps position and prevPosition in step across both modes, sends analytics and
 * interstitial adverts, and reorders downloads. Near either end of the list it queues FetchNext or
 * FetchPrevious, which in continuous mode append a neighbouring inserted issue to issuesData.
 */
package se.synenia.media.reader.replica.screens.state

import android.content.Context
import arrow.core.raise.either
import arrow.core.raise.nullable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.rx3.awaitFirstOrNull
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.koin.core.annotation.Single
import org.orbitmvi.orbit.syntax.Syntax
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.ReplicaPage
import se.synenia.domain.model.ReplicaSpread
import se.synenia.domain.model.TitleInterstitialAd
import se.synenia.media.reader.ads.AdsManager
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.base.R
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.replica.InterstitialAdsFinder
import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.media.reader.replica.usecase.DownloadIssueUseCase
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.utils.IssueInfoUtil
import se.synenia.media.reader.utils.IssueTitleFinder
import se.synenia.media.reader.utils.Preferences
import timber.log.Timber

/**
 * Koin registers this as a single instance, so one processor, together with the context it keeps,
 * serves every caller that asks Koin for it.
 */
@Single
class ReplicaScreenActionProcessorImpl(
    context: Context,
    private val adsManager: AdsManager,
    private val downloadIssue: DownloadIssueUseCase,
    private val appConfigManager: AppConfigurationManager,
) : ReplicaScreenActionProcessor {

    /**
     * Keeps the application context instead of the one passed in, so the long-lived instance holds
     * no shorter-lived context; it is used only to resolve the error message strings.
     */
    private val context = context.applicationContext

    companion object {
        private const val ISSUE_PREFETCH = 2
        /**
         * At most this many inserted issues share one attachment item, so ten inserted issues are
         * chunked into buckets of 4, 4 and 2, which gives three attachment items in each mode.
         */
        private const val ATTACHMENTS_MAX_BUCKET_SIZE = 4
    }

    /**
     * Routes each action to its handler and suspends until that handler is done; only
     * OnPageSelected receives newIntent, because it is the one handler that queues further
     * actions.
     */
    override suspend operator fun invoke(
        action: ReplicaScreenAction,
        orbitSyntax: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        newIntent: (action: ReplicaScreenAction) -> Unit
    ) {
        when (action) {
            is ReplicaScreenAction.Init -> process(orbitSyntax, action)
            is ReplicaScreenAction.OnPageSelected ->
                process(orbitSyntax, action, newIntent)

            is ReplicaScreenAction.OnPageStateIdle -> process(orbitSyntax, action)
            is ReplicaScreenAction.UpdateArticleId -> process(orbitSyntax, action)
            is ReplicaScreenAction.ShowReplicaSpread -> process(
                orbitSyntax,
                action
            )

            is ReplicaScreenAction.ShowReplicaIssue -> process(
                orbitSyntax,
                action
            )

            // FetchNext and FetchPrevious carry no data, so they are matched as objects rather
            // than by type.
            ReplicaScreenAction.FetchNext -> processFetchNextIssue(orbitSyntax)
            ReplicaScreenAction.FetchPrevious -> processFetchPreviousIssue(orbitSyntax)
        }
    }

    private suspend fun process(
        orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        action: ReplicaScreenAction.Init
    ) {
        Timber.d("Init")
        // Switching to Loading first means every handler that needs a Loaded state does nothing
        // until this load has finished.
        orbit.reduce { ReplicaScreenState.Loading }

        either {
            // bind() leaves the either block at the first Left, so a failed context download skips
            // the second download and goes straight to onLeft.
            val contextIssue = downloadIssue(action.contextIssueIdentifier).bind()
            // When both identifiers are equal, the context issue is reused instead of being
            // downloaded twice; otherwise the target issue is downloaded with the context
            // identifier passed along.
            val issue = if (action.contextIssueIdentifier == action.issueIdentifier)
                contextIssue
            else
                downloadIssue(action.issueIdentifier, action.contextIssueIdentifier).bind()

            contextIssue to issue
        }.onRight { (contextIssue, issue) ->
            Timber.d("Issues loaded: ${contextIssue.identifier} ${issue.identifier}")

            // A null offline config does not equal Continuous, so a missing config counts as
            // non-continuous mode, and inserted issues are then shown as attachments.
            val isCollectiveContextCreated = appConfigManager.fetchOffline()
                ?.collectiveWorkMode == AppConfig.CollectiveWorkMode.Continuous

            Timber.d("Collecting replica items")

            // Page & Spread Items
            val pageItems = collectPages(issue.identifier, issue.replicaSpreads)

            val spreadItems = collectSpreads(issue.identifier, issue.replicaSpreads)

            // Inserted issues are only shown when not in continuous mode
            val (attachmentsPage, attachmentsSpread) = if (isCollectiveContextCreated)
                // Explicit type arguments let both branches yield the same Pair type as
                // collectInsertedIssues.
                emptyList<ReplicaAttachmentItem>() to emptyList<ReplicaAttachmentItem>()
            else
                collectInsertedIssues(
                    contextIssue,
                    currentIssueId = issue.identifier,
                    pageItemsSize = pageItems.size,
                    spreadItemsSize = spreadItems.size
                )

            Timber.d("Resolving initial position")

            // Runs the page lookup on the IO dispatcher; a null result means no page position was
            // found, and the spread id or the default positions are used instead.
            val pagePosition = withContext(Dispatchers.IO) {
                PagePositionLookup(action, issue)(this)
            }

            // An explicit initSpreadId, turned into its spread's index, wins over the spread derived
            // from the article's page. A negative index is dropped too, the same as a failed lookup.
            val spreadId = action.initSpreadId?.let { id -> issue.replicaSpreads.indexOfFirst { it.id == id } } ?: withContext(Dispatchers.IO) {
                // Adds up page counts until they pass the position: with spreads of 2, 2 and 1
                // pages the running totals are 2, 4 and 5, so page 3 lies in spread 1; a position
                // past the last page gives -1, which the takeIf below drops.
                pagePosition?.let { position ->
                    var pageCount = 0
                    issue.replicaSpreads.indexOfFirst { spread ->
                        pageCount += spread.pages.size
                        position < pageCount
                    }
                } ?: -1
            }.takeIf { it >= 0 }

            val initArticleIdPosition = action.initArticleId.let { initArticleId ->
                withContext(Dispatchers.IO) {
                    // The initial article id is kept only if a page or spread position was
                    // resolved; otherwise it stays null, and neither the Loaded state nor the
                    // OpenArticle effect gets one.
                    initArticleId?.takeIf { pagePosition != null || spreadId != null }
                }
            }

            // Starts with only the target issue in issuesData; insertedIssues is the ordered list
            // that FetchNext and FetchPrevious walk to find which issue to load next.
            val issuesData = ReplicaScreenData(
                contextIssueId = contextIssue.identifier,
                insertedIssues = contextIssue.insertIssues.map { it.issueIdentifier },
                issuesData = hashMapOf(
                    issue.identifier to ReplicaScreenData.IssueData(
                        issue = issue,
                        pageItems = pageItems,
                        spreadItems = spreadItems,
                        pageAttachments = attachmentsPage,
                        spreadAttachments = attachmentsSpread,
                        interstitialAds = interstitialAds(issueTitleId = issue.titleId),
                        title = IssueTitleFinder.getAndSaveTitleForIssue(issue)
                    )
                )
            )

            // The initial position is taken from the looked-up page first, then from the spread id,
            // and otherwise falls back to default position data for every mode. In Spread mode the
            // article's page maps to its spreadIndex.
            val replicaItems = pagePosition?.let { position ->
                pageItems.getOrNull(position)?.let {
                    // If the looked-up index is outside pageItems, getOrNull yields null, and the
                    // spread-id branch below is tried instead.
                    ReplicaScreenMode.entries.associateWith { screenMode ->
                        ReplicaScreenPositionData(
                            position = ReplicaScreenAdapterPos(
                                when (screenMode) {
                                    ReplicaScreenMode.Page -> position
                                    ReplicaScreenMode.Spread -> it.spreadIndex
                                }
                            ),
                        )
                    }
                }
            } ?: spreadId?.let { id ->
                withContext(Dispatchers.IO) {
                    // collectSpreads gives each item an index equal to its list position, so this
                    // finds spread number id directly; Page mode then starts on that spread's
                    // first page.
                    spreadItems.indexOfFirst { it.index == id }
                        .takeIf { it >= 0 }
                        ?.let { spreadPosition ->
                            constructPositionData { screenMode ->
                                ReplicaScreenPositionData(
                                    position = ReplicaScreenAdapterPos(
                                        when (screenMode) {
                                            ReplicaScreenMode.Page -> spreadItems[spreadPosition].pageIndexes.first()
                                            ReplicaScreenMode.Spread -> spreadPosition
                                        }
                                    )
                                )
                            }
                        }
                }
            } ?: ReplicaScreenMode.entries.associateWith { ReplicaScreenPositionData() }

            // Finish loading

            Timber.d(replicaItems.toString())

            // forcePageChangedAnalytics carries firstTime, so on a first open the first
            // page-selected event sends analytics even when the position is unchanged.
            orbit.reduce {
                ReplicaScreenState.Loaded(
                    data = issuesData,
                    replicaItems = replicaItems,
                    articleId = initArticleIdPosition,
                    searchBoxes = action.searchBoxes,
                    forcePageChangedAnalytics = action.firstTime,
                    appSharingEnabled = Preferences.isSharingEnabled(),
                    continuousMode = isCollectiveContextCreated
                )
            }

            // Marks the issue as read; the progress bar is hidden only when text and media are
            // both downloaded, and nothing happens if the cache has no entry for the issue.
            IssueInfoCache.get(issue.identifier)?.let { issueInfo ->
                with(IssueInfoUtil) { issueInfo.getWriter() }.setRead(true).commit()

                if (issueInfo.isTextDownloaded && issueInfo.isMediaDownloaded)
                    orbit.postSideEffect(ReplicaScreenSideEffect.SetProgressBarVisibility(false))
            }

            // Open ReplicaArticle function
            if (action.firstTime &&
                action.initArticleId != null &&
                initArticleIdPosition != null
            ) {
                // Only on the first open, and only when an initial article was asked for and a
                // position for it was resolved.
                Timber.d("Opening initial article")
                orbit.postSideEffect(
                    ReplicaScreenSideEffect.OpenArticle(
                        contextIssue.identifier,
                        issue.identifier,
                        initArticleIdPosition
                    )
                )
            }
        }.onLeft {
            // Any Left from either download lands here and closes the screen; no message is shown
            // for this failure.
            orbit.postSideEffect(ReplicaScreenSideEffect.CloseScreen)
        }
    }

    /**
     * Handles a pager selection; each bind() on null, such as a non-Loaded state or an item
     * position outside the list, ends the nullable block silently.
     */
    private suspend fun process(
        orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        action: ReplicaScreenAction.OnPageSelected,
        newIntent: (action: ReplicaScreenAction) -> Unit
    ) {
        // Posts an advert effect only when the finder returns an advert for this part and page
        // number.
        suspend fun sendOpenInterstitialAdvert(
            issueData: ReplicaScreenData.IssueData,
            currentSpread: ReplicaSpread,
            currentPage: ReplicaPage
        ) {
            InterstitialAdsFinder.findAdForPage(
                issueData.interstitialAds,
                currentSpread.part,
                currentPage.pageNumber,
                issueData.issue.parts
            )?.let {
                orbit.postSideEffect(ReplicaScreenSideEffect.OpenInterstitialAdvert(it))
            }
        }

        nullable {
            Timber.d("$action")
            // Positions here are still the ones from before this selection, because the state is
            // not reduced until further down.
            val state = orbit.loadedValueOrNull.bind()

            val replicaItems = state.replicaItems(action.currentScreenMode)

            val replicaItem = replicaItems.getOrNull(action.itemPosition).bind()

            val replicaItemPositionData = state.adapterPositionData(action.currentScreenMode)

            // The interstitial advert is only sent when the page really changed
            val isNewPosition = replicaItemPositionData.prevPosition?.value != action.itemPosition

            // Every selection, even one that returns to the current position, rewrites the issue's
            // last-read date.
            updateLastRead(replicaItem.issueId)

            // The stored position is still the previous one. With 10 items, FetchNext fires when
            // moving into items 7 to 9 from below 7, or on reaching item 9; FetchPrevious fires
            // when moving into items 0 to 2 from above 2, or on reaching item 0. Moving within
            // those ranges queues nothing.
            when {
                (action.itemPosition >= replicaItems.size - 3) &&
                        (action.itemPosition == replicaItems.size - 1 ||
                                replicaItemPositionData.position.value < replicaItems.size - 3) -> {
                    newIntent(ReplicaScreenAction.FetchNext)
                }

                (action.itemPosition <= 2) &&
                        (action.itemPosition == 0 ||
                                replicaItemPositionData.position.value > 2) -> {
                    newIntent(ReplicaScreenAction.FetchPrevious)
                }
            }

            // Stops before touching state if this coroutine has been cancelled in the meantime.
            currentCoroutineContext().ensureActive()

            // Selected
            orbit.reduceLoadedState { loaded ->
                selectedPageState(loaded, action, replicaItemPositionData, replicaItem)
            }

            // Analytics
            sendAnalyticsPageOrSpreadChangedEvent(
                orbit.loadedValueOrNull.bind(),
                action.currentScreenMode
            )

            // Clears the force flag so that only the first selection after Init is forced to send
            // analytics.
            orbit.reduceLoadedState { it.copy(forcePageChangedAnalytics = false) }

            // Reads the state again so that the lookups below see the positions just reduced.
            val loadedState = orbit.loadedValueOrNull.bind()
            val issueData = loadedState.currentIssueData(action.currentScreenMode)

            // Send interstitial advert to be displayed
            when (replicaItem) {
                is ReplicaPageItem -> {
                    if (isNewPosition)
                        sendOpenInterstitialAdvert(
                            issueData,
                            currentSpread = replicaItem.spread,
                            currentPage = replicaItem.page
                        )

                    // Uses the Spread-mode item, which selectedPageState has just moved to the
                    // spread holding this page, so that spread's download is moved up.
                    IssueDownloadService.prioritizeReplicaSpread(
                        issueData.issue.identifier,
                        loadedState.currentReplicaItem(ReplicaScreenMode.Spread).index
                    )
                }

                is ReplicaSpreadItem -> {
                    IssueDownloadService.prioritizeReplicaSpread(
                        issueData.issue.identifier,
                        loadedState.currentReplicaItem(ReplicaScreenMode.Spread).index
                    )

                    if (isNewPosition)
                        // A spread shows several pages, so each of its pages gets its own advert
                        // lookup.
                        replicaItem.spread.pages.forEach { currentPage ->
                            sendOpenInterstitialAdvert(
                                issueData,
                                currentSpread = replicaItem.spread,
                                currentPage = currentPage
                            )
                        }
                }

                is ReplicaAttachmentItem -> {
                    // Collects the checksums derived from this attachment item and asks the
                    // download service to fetch that media of the issue first.
                    val checksums = checksumSequence(replicaItem)
                        .map(checksumThumbnailId)
                        .toList()
                    IssueDownloadService.prioritizeIssueMedia(issueData.issue.identifier, checksums)
                }
            }
        }
    }

    /**
     * The selected mode takes the new index and keeps its old one as prevPosition. Each other mode
     * maps to the counterpart item: a page to its spread, a spread to its first page, and an
     * attachment to the one with the same attachmentIndex. A mode whose position does not change
     * keeps its data as is, so its prevPosition is not overwritten.
     */
    private fun selectedPageState(
        state: ReplicaScreenState.Loaded,
        action: ReplicaScreenAction.OnPageSelected,
        replicaItemPositionData: ReplicaScreenPositionData,
        replicaItem: ReplicaItem,
    ): ReplicaScreenState = state.copy(replicaItems = ReplicaScreenMode.entries.associateWith {
        if (it == action.currentScreenMode) {
            if (replicaItemPositionData.position.value != action.itemPosition)
                replicaItemPositionData.copy(
                    position = ReplicaScreenAdapterPos(action.itemPosition),
                    prevPosition = replicaItemPositionData.position
                )
            else
                replicaItemPositionData
        } else {
            when (replicaItem) {
                is ReplicaPageItem ->
                    state.replicaItemAdapterPosition(
                        it,
                        replicaItem.issueId,
                        replicaItem.spreadIndex
                    )

                is ReplicaSpreadItem ->
                    state.replicaItemAdapterPosition(
                        it,
                        replicaItem.issueId,
                        replicaItem.pageIndexes.first()
                    )

                is ReplicaAttachmentItem ->
                    state.data
                        .issuesData.getValue(replicaItem.issueId)
                        .attachments(it).first { attachment ->
                            attachment.attachmentIndex == replicaItem.attachmentIndex
                        }
                        .let { attachmentItem ->
                            state.replicaItemAdapterPosition(
                                it,
                                attachmentItem
                            )
                        }
            }.let { newAdapterPosition ->
                val replicaItemPos = state.adapterPositionData(it)
                // Position unchanged: the existing data, prevPosition included, is returned
                // untouched.
                if (replicaItemPos.position == newAdapterPosition)
                    replicaItemPos
                else
                    replicaItemPos.copy(
                        position = newAdapterPosition,
                        prevPosition = state.adapterPositionData(it).position
                    )
            }
        }
    })

    /**
     * When the pager settles, each mode's prevPosition is set equal to its position, so a later
     * selection of the same index is no longer treated as a new position. The copies are made from
     * the state read before the reduce, not from the state inside it.
     */
    private suspend fun process(
        orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        action: ReplicaScreenAction.OnPageStateIdle
    ) {
        nullable {
            val currentState = ensureNotNull(orbit.loadedValueOrNull)
            val replicaItemPositionData =
                currentState.adapterPositionData(action.currentScreenMode)

            Timber.d(replicaItemPositionData.toString())

            // On idle
            if (replicaItemPositionData.position != replicaItemPositionData.prevPosition) {
                orbit.reduceLoadedState { state ->
                    state.copy(
                        replicaItems = ReplicaScreenMode.entries.associateWith { itemMode ->
                            currentState.adapterPositionData(itemMode).let { positionData ->
                                positionData.copy(prevPosition = positionData.position)
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Moves both modes to the first page of the current Page-mode issue that lists the article; if
     * no page lists it, nothing changes and no effect is posted.
     */
    private suspend fun process(
        orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        action: ReplicaScreenAction.UpdateArticleId
    ) {
        nullable {
            val state = orbit.loadedValueOrNull.bind()
            Timber.d("$action")

            val newPageItem = withContext(Dispatchers.IO) {
                state.currentIssueData(ReplicaScreenMode.Page).pageItems
                    .firstOrNull { pageItem -> pageItem.page.articleIds.contains(action.articleId) }
                    .bind()
            }

            orbit.reduceLoadedState { loaded ->
                loaded.copy(
                    replicaItems = positionForPageItem(state, newPageItem),
                    articleId = action.articleId
                )
            }
            // Posted only after the position and article id have been stored.
            orbit.postSideEffect(ReplicaScreenSideEffect.OnArticleUpdated)
        }
    }

    /**
     * Jumps both modes to the first page of a loaded issue; an issue not in issuesData leaves the
     * state unchanged.
     */
    private suspend fun process(
        orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        action: ReplicaScreenAction.ShowReplicaIssue
    ) {
        nullable {
            val state = ensureNotNull(orbit.loadedValueOrNull)
            Timber.d("$action")

            val issueData = ensureNotNull(state.getIssueData(action.issueId))
            orbit.reduceLoadedState { loaded ->
                loaded.copy(
                    replicaItems = positionForPageItem(state, issueData.pageItems.first())
                )
            }
        }
    }

    /**
     * Looks for the page whose spread id and page number both match, and only within the issue
     * currently shown in Page mode; no match leaves the state unchanged.
     */
    private suspend fun process(
        orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        action: ReplicaScreenAction.ShowReplicaSpread
    ) {
        nullable {
            val state = orbit.loadedValueOrNull.bind()
            Timber.d("${action.spreadId} $action")

            val newPageItem = withContext(Dispatchers.IO) {
                state.currentIssueData(ReplicaScreenMode.Page).pageItems
                    .firstOrNull { it.spread.id == action.spreadId && it.page.pageNumber == action.pageNumber }
                    .bind()
            }

            orbit.reduceLoadedState { loaded ->
                loaded.copy(
                    replicaItems = positionForPageItem(state, newPageItem)
                )
            }
        }
    }

    /**
     * Reports a failed fetch of an additional issue as a toast message; a network error and a
     * general failure map to different strings.
     */
    private suspend fun process(
        orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        error: DownloadIssueUseCase.Error,
        issueId: IssueIdentifier
    ) {
        Timber.e("Failed to load issue $issueId $orbit")

        context.getString(
            when (error) {
                is DownloadIssueUseCase.Error.NoNetworkConnection -> R.string.toastmsg_request_failed
                is DownloadIssueUseCase.Error.Fail -> R.string.toastmsg_issue_loading_error
            }
        ).let {
            orbit.postSideEffect(ReplicaScreenSideEffect.ShowMessage(it))
        }
    }

    // ---
    // Utility functions
    // ---

    private suspend fun Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.reduceLoadedState(
        reduceLoaded: (ReplicaScreenState.Loaded) -> ReplicaScreenState
    ) = reduce {
        (state as? ReplicaScreenState.Loaded)?.let(reduceLoaded) ?: state
    }

    /**
     * Null whenever the screen is not Loaded, which is how every handler here bails out early.
     */
    private val Syntax<ReplicaScreenState, ReplicaScreenSideEffect>.loadedValueOrNull
        get() = state as? ReplicaScreenState.Loaded

    /**
     * The nextIssueLoading flag keeps a second FetchNext from starting while one is running, and
     * the return leaves the whole function. With insertedIssues [A, B, C, D] and B and C loaded,
     * indexOfLast is 2, so D is fetched; with none loaded it is -1, so A is fetched; once D is
     * loaded, index 4 gives null and nothing is fetched.
     */
    private suspend fun processFetchNextIssue(orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>) {
        nullable {
            val state = ensureNotNull(orbit.loadedValueOrNull)
            if (state.nextIssueLoading) return

            Timber.d("Fetching next issue")

            orbit.reduceLoadedState { it.copy(nextIssueLoading = true) }

            try {
                processFetchIssue(orbit) { loaded ->
                    loaded.data.insertedIssues.getOrNull(
                        loaded.data.insertedIssues.indexOfLast { it in loaded.data.issuesData } + 1
                    )
                }
            } finally {
                // Runs in finally, so the flag is cleared even when the fetch throws or the
                // coroutine is cancelled.
                orbit.reduceLoadedState { it.copy(nextIssueLoading = false) }
            }
        }
    }

    /**
     * Walks backwards from the first loaded inserted issue. With [A, B, C, D] and B loaded,
     * indexOfFirst is 1, so A is fetched; if A is already loaded the index is -1, and if none is
     * loaded it is -2, and getOrNull returns null for both.
     */
    private suspend fun processFetchPreviousIssue(orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>) {
        nullable {
            val state = ensureNotNull(orbit.loadedValueOrNull)
            if (state.prevIssueLoading) return

            Timber.d("Fetching previous issue")

            orbit.reduceLoadedState { it.copy(prevIssueLoading = true) }

            try {
                processFetchIssue(orbit) { loaded ->
                    loaded.data.insertedIssues.getOrNull(
                        loaded.data.insertedIssues.indexOfFirst { it in loaded.data.issuesData } - 1
                    )
                }
            } finally {
                // Runs in finally, so the flag is cleared even on failure or cancellation.
                orbit.reduceLoadedState { it.copy(prevIssueLoading = false) }
            }
        }
    }

    /**
     * Downloads the issue chosen by issueIdFun and adds its items to issuesData; outside
     * continuous mode, or when issueIdFun returns null, it does nothing.
     */
    private suspend fun processFetchIssue(
        orbit: Syntax<ReplicaScreenState, ReplicaScreenSideEffect>,
        issueIdFun: suspend (ReplicaScreenState.Loaded) -> IssueIdentifier?
    ) {
        nullable {
            val state = orbit.loadedValueOrNull.bind()
            if (!state.continuousMode) {
                Timber.d("Not in continuous mode")
                return
            }

            val issueId = issueIdFun(state).bind()
            // Stops before downloading if the coroutine has been cancelled.
            currentCoroutineContext().ensureActive()
            Timber.d("Fetching issue $issueId")

            downloadIssue(issueId, state.data.contextIssueId)
                .onRight { issue ->
                    Timber.d("Fetched issue $issueId")
                    val pageItems = collectPages(issue.identifier, issue.replicaSpreads)
                    val spreadItems = collectSpreads(issue.identifier, issue.replicaSpreads)
                    val interstitialAds = interstitialAds(issueTitleId = issue.titleId)
                    val title = IssueTitleFinder.getAndSaveTitleForIssue(issue)
                    // Checked again after the slower item building, so a cancelled fetch does not
                    // write state.
                    currentCoroutineContext().ensureActive()

                    // Adding with the map plus replaces any entry that already has this
                    // identifier; issues fetched this way never get attachment items.
                    orbit.reduceLoadedState { loaded ->
                        loaded.copy(
                            data = loaded.data.copy(
                                issuesData = loaded.data.issuesData + (issue.identifier to
                                        ReplicaScreenData.IssueData(
                                            issue = issue,
                                            pageItems = pageItems,
                                            spreadItems = spreadItems,
                                            pageAttachments = emptyList(),
                                            spreadAttachments = emptyList(),
                                            interstitialAds = interstitialAds,
                                            title = title
                                        ))
                            )
                        )
                    }
                }
                .onLeft { error ->
                    process(orbit, error, issueId)
                }
        }
    }

    /**
     * Leaves out the current issue and groups the remaining inserted issues into buckets, each
     * becoming one attachment item placed after the regular items. With 12 pages and 6 spreads,
     * two buckets get indexes 12 and 13 in Page mode and 6 and 7 in Spread mode, while
     * attachmentIndex is 0 and 1 in both lists, which is what selectedPageState matches on.
     */
    private suspend fun collectInsertedIssues(
        contextIssue: Issue,
        currentIssueId: IssueIdentifier,
        pageItemsSize: Int,
        spreadItemsSize: Int
    ): Pair<List<ReplicaAttachmentItem>, List<ReplicaAttachmentItem>> = withContext(Dispatchers.IO) {
        val buckets = contextIssue.insertIssues
            .filter { it.issueIdentifier != currentIssueId }
            .chunked(ATTACHMENTS_MAX_BUCKET_SIZE)

        buckets.mapIndexed { index, bucket ->
            ReplicaAttachmentItem(
                issueId = currentIssueId,
                attachmentIndex = index,
                index = pageItemsSize + index,
                attachments1 = bucket
            )
        } to buckets.mapIndexed { index, bucket ->
            ReplicaAttachmentItem(
                issueId = currentIssueId,
                attachmentIndex = index,
                index = spreadItemsSize + index,
                attachments1 = bucket
            )
        }
    }

    /**
     * pageIndex counts the pages of earlier spreads, so spreads of 1, 2 and 2 pages get
     * pageIndexes [0], [1, 2] and [3, 4], which are the same numbers collectPages gives those
     * pages.
     */
    private suspend fun collectSpreads(
        issueId: IssueIdentifier,
        spreads: List<ReplicaSpread>
    ): List<ReplicaSpreadItem> = withContext(Dispatchers.IO) {
        var pageIndex = 0
        spreads.mapIndexed { index, spread ->
            val pageIndexes = spread.pages.indices.map { pageIndex + it }
            pageIndex += spread.pages.size
            ReplicaSpreadItem(
                index = index,
                spread = spread,
                pageIndexes = pageIndexes,
                issueId = issueId
            )
        }
    }

    /**
     * Flattens all spreads into one page list numbered from 0 in reading order, and each page
     * records the index of the spread it came from.
     */
    private suspend fun collectPages(
        issueId: IssueIdentifier,
        spreads: List<ReplicaSpread>
    ): List<ReplicaPageItem> = withContext(Dispatchers.IO) {
        var pageIndex = 0
        spreads.flatMapIndexed { spreadIndex, spread ->
            spread.pages.map { page ->
                ReplicaPageItem(
                    index = pageIndex++,
                    spread = spread,
                    page = page,
                    spreadIndex = spreadIndex,
                    issueId = issueId
                )
            }
        }
    }

    /**
     * Any exception, or a source that completes without emitting, yields null, so loading goes on
     * without interstitial ads.
     */
    private suspend fun interstitialAds(issueTitleId: Int): TitleInterstitialAd? =
        try {
            Timber.d("Loading interstitial ads")
            adsManager.interstitialAds(issueTitleId).awaitFirstOrNull()
        } catch (e: Exception) {
            Timber.w("Failed to load interstitial ads")
            null
        }

    /**
     * Sends one page-open event per visible page, so two for a two-page spread, and only when the
     * position changed or the force flag is set; attachment items send nothing.
     */
    private fun sendAnalyticsPageOrSpreadChangedEvent(
        loaded: ReplicaScreenState.Loaded,
        currentMode: ReplicaScreenMode
    ) {
        val positionData = loaded.adapterPositionData(currentMode)
        when (val replicaItem = loaded.currentReplicaItem(currentMode)) {
            is ReplicaSpreadItem ->
                if (positionData.position != positionData.prevPosition || loaded.forcePageChangedAnalytics)
                    replicaItem.spread.pages.forEach {
                        Analytics.sendReplicaPageOpen(
                            loaded.currentIssueData(currentMode).issue,
                            it
                        )
                    }

            is ReplicaPageItem ->
                if (positionData.position != positionData.prevPosition || loaded.forcePageChangedAnalytics)
                    Analytics.sendReplicaPageOpen(
                        loaded.currentIssueData(currentMode).issue,
                        replicaItem.page
                    )

            else -> Unit
        }
    }

    /**
     * Stores the current time as the issue's last-read date.
     */
    private fun updateLastRead(identifier: IssueIdentifier) {
        IssueInfoCache.getWriter(identifier).setLastReadDate(DateTime.now()).commit()
    }

    /**
     * With no argument, every mode gets default position data.
     */
    private fun constructPositionData(
        createPositionData: (mode: ReplicaScreenMode) -> ReplicaScreenPositionData = { ReplicaScreenPositionData() }
    ) = ReplicaScreenMode.entries.associateWith(createPositionData)

    /**
     * Puts both modes on the given page: Page mode on the page itself and Spread mode on the
     * spread at the page's spreadIndex in that page's issue. A mode whose position changes keeps
     * its old position as prevPosition; an unchanged mode keeps its data as is.
     */
    fun positionForPageItem(
        state: ReplicaScreenState.Loaded,
        targetItem: ReplicaPageItem
    ) = ReplicaScreenMode.entries.associateWith { mode ->
        val position = when (mode) {
            ReplicaScreenMode.Page -> state.replicaItemAdapterPosition(mode, targetItem)
            ReplicaScreenMode.Spread -> state.replicaItemAdapterPosition(
                mode,
                state.data.issuesData.getValue(targetItem.issueId).spreadItems[targetItem.spreadIndex]
            )
        }

        var positionData = state.adapterPositionData(mode)
        if (position != positionData.position)
            positionData = positionData.copy(position = position, prevPosition = positionData.position)
        positionData
    }
}
