/*
 * Tracks the playback state of article audio as a singleton and forwards player commands to a
 * MediaBrowserConnection. The current PlaybackDetails live in an AtomicReference, and every change
 * is pushed to a BehaviorSubject, so a new subscriber gets the latest value at once. At start-up
 * it subscribes to the connection's playback states, translates each one with getTranslatedState
 * and merges it into the details, and only then connects. Starting an article loads its audio on
 * the io scheduler, builds metadata, starts playback and requests a thumbnail. When the thumbnail
 * arrives, the metadata is sent again with the image, but only if the same article is still
 * current.
 */
package se.synenia.media.reader.audio

import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import se.synenia.domain.model.Article
import se.synenia.domain.model.ArticleInfo
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.service.ThumbnailFetchService
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.tts.TtsService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber
import unnamed.MediaBrowserConnection
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject

object PlayerStateHolder {
    const val SEEK_DELTA_SKIP_FORWARD = 15000L
    /**
     * Mirrors the forward skip, so a back skip is -15000 ms.
     */
    const val SEEK_DELTA_SKIP_BACK = -SEEK_DELTA_SKIP_FORWARD

    /**
     * Starts as Released, with no issue, article or audio attached.
     */
    internal val details: AtomicReference<PlaybackDetails> = AtomicReference(PlaybackDetails(PlaybackState.Released))

    private val updatesStream: Subject<PlaybackDetails> = BehaviorSubject.create()

    /**
     * Holds at most one pending audio load, which startPlayback disposes before it starts a new
     * one.
     */
    private var articleAudioDisposable: Disposable = Disposable.empty()

    internal val connection: MediaBrowserConnection = MediaBrowserConnection(SyneniaReaderApplication.context)
    private var serviceDisposable: Disposable = Disposable.empty()

    init {
        // Emitted by hand so that subscribers see Released before the service reports any state.
        updatesStream.onNext(details.get())  // publish the initial details
        // This subscription is set up before connect() is called.
        serviceDisposable = connection.playbackState.hide().subscribe { compatState ->
            val translated = getTranslatedState(compatState)
            updateDetails(translated)
        }
        connection.connect()
    }

    fun stop() {
        val currentState = details.get().state
        // Ignored unless the current state reports active, and logged if no transport controls are
        // available yet.
        if (currentState.active) {
            val ctrl = connection.serviceHolder?.transportControls
            @Suppress("BranchWithTooManyJumps")
            when {
                ctrl != null -> ctrl.stop()
                else -> Timber.i("")
            }
        } else {
            Timber.i("")
        }
    }

    fun startOrResume(issue: Issue, articleInfo: ArticleInfo) {
        startOrResume(issue, articleInfo.id, articleInfo.headline)
    }

    fun startOrResume(issue: Issue, article: Article) {
        startOrResume(issue, article.id, article.name)
    }

    private fun startOrResume(issue: Issue, articleId: Int, articleName: String) {
        // If isPausedSame holds for this issue and article, connection.play() resumes the existing
        // playback without loading the audio again.
        if (details.get().isPausedSame(issue, articleId)) {
            connection.play()
        } else {
            startPlayback(issue, articleId, articleName)
        }
    }

    fun startPlayback(issue: Issue, articleId: Int, articleName: String) {
        // Cancels any earlier load, so a slow response for a previous article cannot replace the
        // newer one.
        articleAudioDisposable.dispose()
        articleAudioDisposable = RepositoryFactory.obtainRepo()
            .getArticleAudio(issue.id, articleId)
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.indicatesSuccess()) {
                    // Requested before playback starts; the listener checks later that the details
                    // still point at this article.
                    ThumbnailFetcher.fetchThumbnail(issue, articleId)

                    val meta = fromIssueArticleParts(
                        builder = MediaMetadataCompat.Builder(),
                        issue = issue,
                        articleName = articleName,
                        articleAudio = result.data
                    ).build()
                    // A null result from the connection is only logged, and the details below are
                    // still set to Playing.
                    connection.prepareAndStartPlayback(Uri.parse(result.data.url), meta) ?: Timber.i("")
                    // Full details are replaced here rather than merged, because a service update
                    // only carries a state.
                    val newD = PlaybackDetails(PlaybackState.Playing, issue, articleId, articleName, result.data)
                    updateDetails(newD)
                } else {
                    Timber.e("")
                }
            }, { _ ->
                Timber.e("")
            })
    }

    fun resume() {
        val currentState = details.get().state
        // Resume works only from Paused; other states are logged and ignored.
        if (currentState == PlaybackState.Paused) {
            connection.play()
        } else {
            Timber.i("")
        }
    }

    fun pause() {
        val currentState = details.get().state
        if (currentState == PlaybackState.Playing) {
            val ctrl = connection.serviceHolder?.transportControls
            @Suppress("BranchWithTooManyJumps")
            when {
                ctrl != null -> ctrl.pause()
                else -> Timber.i("")
            }
        } else {
            Timber.i("")
        }
    }

    fun seekBy(deltaMs: Long) {
        val currentState = details.get().state
        // For example, with deltaMs = SEEK_DELTA_SKIP_BACK the value sent is -4611686018427387904
        // - 15000 = -4611686018427402904.
        if (currentState.active) {
            // Shifted by Long.MIN_VALUE / 2 so the connection can tell a relative seek from an absolute one
            connection.seek(deltaMs + Long.MIN_VALUE / 2)
        } else {
            Timber.i("")
        }
    }

    fun seekTo(position: Long) {
        val currentState = details.get().state
        if (currentState.active) {
            connection.seek(position)
        } else {
            Timber.i("")
        }
    }

    /**
     * Unconditional replace, used when a whole new set of details is known; returns the previous
     * value.
     */
    private fun updateDetails(newDetails: PlaybackDetails): PlaybackDetails {
        val old = details.getAndSet(newDetails)
        updatesStream.onNext(newDetails)
        return old
    }

    private fun updateDetails(state: PlaybackState): PlaybackDetails {
        // Compare-and-set loop: if another thread changes details between get and compareAndSet,
        // it retries with the fresh value, and it publishes only the value it managed to store.
        while (true) {
            val prev = details.get()
            // Going from active to inactive drops the issue, article and audio and keeps only the
            // new state; every other change keeps the details and swaps the state.
            val next = if (prev.state.active && !state.active) {
                PlaybackDetails(state)
            } else {
                if (!prev.state.active && state.active) {
                    Timber.i("")
                }
                prev.copy(state = state)
            }
            if (details.compareAndSet(prev, next)) {
                updatesStream.onNext(next)
                return prev
            }
        }
    }

    /**
     * hide() keeps callers from pushing values into the subject.
     */
    val playerUpdates: Observable<PlaybackDetails> get() = updatesStream.hide()

    val playerTimingUpdates: Observable<PlaybackTiming> get() {
        return playerUpdates
            .switchMap { details ->
                when (details.state) {
                    PlaybackState.Playing -> Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                    else -> Observable.empty()
                }
            }
            .map {
                // Position always comes from TtsService; duration comes from the details, falling
                // back to TtsService when the details have none.
                val position = TtsService.getCurrentAudioPosition()
                PlaybackTiming(
                    details.get().duration ?: TtsService.getAudioDuration(),
                    position
                )
            }
    }

    /**
     * Listener for ThumbnailFetchService that attaches the fetched image to the current media
     * session metadata.
     */
    object ThumbnailFetcher : ThumbnailFetchService.BitmapListener {
        override fun onThumbnailFetched(id: IssueIdentifier?, imageId: String?, bitmap: Bitmap?) {
            if (bitmap != null) {
                val compatibleBitmap = bitmap.toCompatibleMediaArt()
                val playerDetails = details.get()
                playerDetails.issue?.let { issue ->
                    playerDetails.articleId?.let { articleId ->
                        val thumbId = getThumbnailId(issue, articleId)
                        // A thumbnail is applied only if its image id equals the hash of the
                        // current article's image, so a late image for an earlier article is
                        // dropped.
                        if (thumbId != null && imageId == thumbId) {
                            // The metadata is rebuilt from the current details, with the bitmap
                            // set as display icon, art and album art; a null result is only
                            // logged.
                            connection.updateMetadata(
                                playerDetails.let { d ->
                                    fromDetails(MediaMetadataCompat.Builder(), d)
                                }
                                    .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, compatibleBitmap)
                                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, compatibleBitmap)
                                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, compatibleBitmap)
                                    .build()
                            ) ?: Timber.i("")
                        }
                    }
                }
            }
        }

        override fun onThumbnailFetchFailed(id: IssueIdentifier?) {
            Timber.e("")
        }

        /**
         * Null when the issue has no info for the article or the article has no image data.
         */
        private fun getThumbnailId(issue: Issue, articleId: Int) = issue.getArticleInfo(articleId)?.imageData?.hash

        fun fetchThumbnail(issue: Issue, articleId: Int) {
            // No fetch is made when there is no thumbnail id; the hash serves as the media id.
            getThumbnailId(issue, articleId)?.apply {
                ThumbnailFetchService.fetchThumbnail(
                    issue.identifier,
                    Media(this, "image/jpeg", 0L),
                    this@ThumbnailFetcher
                )
            }
        }
    }
}
