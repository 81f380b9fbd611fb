/*
 * Builds the UI state for a start-page list of articles and handles open and play taps on its
 * items. init combines the component's articles with player updates and the set of issues being
 * opened. Each combination becomes a Success map keyed by article id, or Error, and is posted to
 * LiveData. A play tap reads the current Success value and marks the item as loading audio. It
 * then pauses the player, or fetches the issue through IssueSource and starts playback once the
 * issue is ready. Both subscriptions are disposed in onCleared.
 */
package se.synenia.media.reader.widget.startpage

import androidx.lifecycle.LiveData
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.net.DataResult
import se.synenia.domain.model.startpage.ArticlesComponentData
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.audio.PlaybackDetails
import se.synenia.media.reader.audio.PlaybackState
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import se.synenia.media.reader.job.FetchIssueLazyJob
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.media.reader.utils.RepositoryFactory
import io.reactivex.rxjava3.schedulers.Schedulers
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observable
import timber.log.Timber
import io.reactivex.rxjava3.internal.functions.Functions

class ArticlesStartPageComponentViewModel : ViewModel() {
    private val appConfigManager: AppConfigurationManager by lazy { AppConfigurationManager.getInstance() }

    /**
     * Both are set here and disposed in onCleared; playIssueSubscription is replaced on each play
     * tap.
     */
    private var articlesSubscription: Disposable? = null
    private var playIssueSubscription: Disposable? = null

    private val uiState = MutableLiveData<ArticlesStartPageComponentUiState>()
    fun uiState(): LiveData<ArticlesStartPageComponentUiState> = uiState

    /**
     * Must run before playArticleClicked can act, since that method only works on a Success value
     * posted by this pipeline. The filter drops false values and distinctUntilChanged drops
     * repeats. So for config values false, true, true, false, true, articles load three times: at
     * start, on the first true, and on the last true.
     */
    fun init(componentId: Int) {
        // Load once right away, then again each time the app configuration is fetched online
        val articles = Observable.concat(Observable.just(true), appConfigManager.observeAppConfiguration
                .map { appConfig -> appConfig.fetchedOnline }
                .distinctUntilChanged())
                .filter { fetchedOnline -> fetchedOnline }
                .flatMap { RepositoryFactory.obtainRepo().getStartPageComponentArticles(componentId) }

        // Issues being opened start out as an empty set
        articlesSubscription = Observable.combineLatest(articles, PlayerStateHolder.playerUpdates,
                Observable.concat(Observable.just(emptySet<OpeningIssue>()), IssueDownloadService.issueOpenInProgressFlow)) {
                    // combineLatest emits only after all three sources have emitted once. The
                    // opening set is seeded empty so it never holds the list back, but nothing is
                    // posted until playerUpdates emits.
                    articlesResult: DataResult<ArticlesComponentData>, playerState: PlaybackDetails, openingIssues: Set<OpeningIssue> ->
                    if (articlesResult.indicatesSuccess()) {
                        // associateBy keeps the last item when two articles share an id, so the
                        // map may hold fewer items than the list.
                        val items = articlesResult.data.run {
                            this.articles
                                    .map { article ->
                                        val issueIdentifier = IssueIdentifier(article.titleId, article.issueId)
                                        // An article counts as playing only when the player's
                                        // article id matches and the state is Playing; a paused
                                        // article shows as not playing.
                                        ArticlesStartPageComponentAdapter.ArticleItemData(
                                                article.id,
                                                issueIdentifier,
                                                article.sectionName ?: "",
                                                article.pageNumber,
                                                article.audio?.duration,
                                                article.headline,
                                                article.excerpt,
                                                IssueMediaThumbnail(issueIdentifier, article.thumbnail),
                                                article.hasAudio,
                                                playerState.articleId?.toLong() == article.id && playerState.state == PlaybackState.Playing,
                                                isArticleBeingOpen(article.id.toInt(), openingIssues),
                                                false)
                                    }
                                    .associateBy { it.articleId }
                        }

                        ArticlesStartPageComponentUiState.Success(items)
                    } else {
                        // Any unsuccessful result replaces the whole list with Error, even after
                        // an earlier successful load.
                        ArticlesStartPageComponentUiState.Error
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    uiState.postValue(state)
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
    }

    /**
     * Matches on Int ids; callers convert the Long article id with toInt before calling.
     */
    private fun isArticleBeingOpen(articleId: Int, openingIssues: Set<OpeningIssue>): Boolean {
        return openingIssues.any { openingIssue -> openingIssue.articleId == articleId }
    }

    /**
     * The ViewModel does not track this call; it sees the opening only through
     * issueOpenInProgressFlow, which marks the item as being opened.
     */
    fun openArticleClicked(issueIdentifier: IssueIdentifier, articleId: Long) {
        IssueDownloadService
                .forIssue(issueIdentifier)
                .setArticleId(articleId.toInt())
                .open()
    }

    fun playArticleClicked(articleId: Long) {
        // Reads the last value set on the LiveData; a value posted but not yet delivered on the
        // main thread is not seen.
        val uiStateValue = uiState.value

        if (uiStateValue is ArticlesStartPageComponentUiState.Success) {
            val itemData = uiStateValue.articleItemData[articleId]
            if (itemData == null) {
                Timber.i("")
                return
            }

            val issueIdentifier = itemData.issueIdentifier

            // The loading flag lives only in this posted copy. The next emission from init's
            // pipeline rebuilds every item, so the flag lasts only until then.
            updateArticleAudioLoadingState(uiStateValue, articleId, true)

            // Disposing the earlier fetch first means only the latest tap can start the player.
            playIssueSubscription?.dispose()
            if (itemData.isPlaying) {
                PlayerStateHolder.pause()
            } else {
                playIssueSubscription = ensureIssue(issueIdentifier)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ status ->
                            when (status) {
                                IssueOpeningStatus.Error -> {
                                    // Re-reads uiState instead of using uiStateValue, because the
                                    // list may have been replaced since the tap. If the value is
                                    // no longer Success, no update is made.
                                    val success = successOrNull(uiState.value) ?: return@subscribe
                                    updateArticleAudioLoadingState(success, articleId, false)
                                }
                                is IssueOpeningStatus.Success -> {
                                    val issue = status.issue
                                    val articleInfo = issue.getArticleInfo(articleId.toInt())!!
                                    // Success is the last status, because IssueSource completes
                                    // right after emitting it.
                                    PlayerStateHolder.startOrResume(issue, articleInfo)
                                }
                                // Sent before IssueSource fetches again, so the item is put back
                                // into the loading state for the new attempt.
                                IssueOpeningStatus.Restarted -> {
                                    // Update uiState
                                    val success = successOrNull(uiState.value) ?: return@subscribe
                                    updateArticleAudioLoadingState(success, articleId, true)
                                }
                                else -> {
                                }
                            }
                        }, {
                            Timber.d("")
                        }, Functions.EMPTY_ACTION)
            }
        } else {
            Timber.i("")
        }
    }

    /**
     * Returns null both for a null value and for Error.
     */
    private fun successOrNull(uiState: ArticlesStartPageComponentUiState?) = uiState as? ArticlesStartPageComponentUiState.Success

    /**
     * Does nothing when the id is missing or the flag already has the wanted value. Otherwise it
     * posts a new Success built from a copied map, leaving the old state object unchanged.
     */
    private fun updateArticleAudioLoadingState(uiStateValue: ArticlesStartPageComponentUiState.Success,
                                               articleId: Long, isAudioLoading: Boolean) {
        if (uiStateValue.articleItemData.containsKey(articleId)) {
            val itemData = uiStateValue.articleItemData[articleId]
            if (itemData?.isAudioLoading == isAudioLoading) return

            val newItemData = itemData?.copy(isAudioLoading = isAudioLoading)
            if (newItemData != null) {
                val updated = uiStateValue.articleItemData.toMutableMap()
                updated[articleId] = newItemData
                uiState.postValue(uiStateValue.copy(updated))
            }
        }
    }

    /**
     * subscribeOn runs IssueSource.subscribe, and so fetchIssueLazily, on the io scheduler; the
     * caller moves statuses to the main thread itself.
     */
    private fun ensureIssue(issueIdentifier: IssueIdentifier): Observable<IssueOpeningStatus> {
        return Observable.create(IssueSource(issueIdentifier))
                .subscribeOn(Schedulers.io())
    }

    /**
     * Nulling the fields after dispose leaves no finished subscriptions referenced.
     */
    override fun onCleared() {
        super.onCleared()

        articlesSubscription?.let { articlesSubscription ->
            articlesSubscription.dispose()
            this.articlesSubscription = null
        }

        playIssueSubscription?.let { playIssueSubscription ->
            playIssueSubscription.dispose()
            this.playIssueSubscription = null
        }
    }

    /**
     * Error does not end the stream, because IssueSource does not complete on failure; only
     * Success is followed by completion.
     */
    sealed class IssueOpeningStatus {
        data class Success(val issue: Issue) : IssueOpeningStatus()
        object Error: IssueOpeningStatus()
        object Restarted : IssueOpeningStatus()
    }

    /**
     * Turns FetchIssueLazyJob callbacks into an Observable. ensureIssue makes a new instance per
     * tap, so each instance holds the emitter of its single subscriber.
     */
    class IssueSource(private val issueIdentifier: IssueIdentifier) : ObservableOnSubscribe<IssueOpeningStatus>, FetchIssueLazyJob.Callback {
        private var emitter: ObservableEmitter<IssueOpeningStatus>? = null

        override fun subscribe(emitter: ObservableEmitter<IssueOpeningStatus>) {
            this.emitter = emitter
            fetchIssue()
        }

        private fun fetchIssue() {
            IssueDownloadService.fetchIssueLazily(issueIdentifier, this)
        }

        override fun onFail() {
            emitter?.onNext(IssueOpeningStatus.Error)
        }

        override fun onIssueReady(issue: Issue) {
            emitter?.onNext(IssueOpeningStatus.Success(issue))

            emitter?.onComplete()
        }

        /**
         * Emits Restarted, then asks for the issue again with this same callback, so a stream can
         * run Restarted and then Success or Error.
         */
        override fun restart() {
            emitter?.onNext(IssueOpeningStatus.Restarted)

            fetchIssue()
        }
    }
}
