/*
 * Holds the mini audio player's UI state as LiveData and merges two player streams into it.
 * Playback detail updates rebuild the article, publication, visibility and playing fields, while
 * timing updates patch only remaining time, duration and position. Calling
 * startObservingAudioState begins both subscriptions; they deliver on the Android main thread and
 * are disposed in onCleared. Button handlers forward commands to PlayerStateHolder, and seeks also
 * update the shown position at once instead of waiting for the next timing update. A one-time
 * reset event is emitted when playback starts or moves to another article.
 */
package se.synenia.media.reader.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.synenia.domain.model.Issue
import se.synenia.domain.model.Media
import se.synenia.media.reader.audio.AudioPlayerView.AudioPlayerModel
import se.synenia.media.reader.base.generic.extension.formatMillisShort
import se.synenia.media.reader.imageloader.IssueMediaThumbnail
import se.synenia.media.reader.utils.UiOneTimeEvent
import timber.log.Timber
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class AudioPlayerViewModel : ViewModel() {
    private val defaultFormattedDuration = "00:00"

    /**
     * Starts hidden and not playing, showing "00:00" as the remaining time, so the LiveData has a
     * value before any player update arrives.
     */
    private val mutableUiState: MutableLiveData<AudioPlayerModel> =
        MutableLiveData(
            AudioPlayerModel(
                articleName = "",
                publicationName = "",
                sectionName = "",
                isPlaying = false,
                isVisible = false,
                timeRemaining = defaultFormattedDuration,
                articleThumbnail = null,
                currentlyPlayingArticleId = null,
            )
        )
    private val mutableUiEvents = MutableLiveData<UiOneTimeEvent<*>>()

    val uiState: LiveData<AudioPlayerModel>
        get() = mutableUiState

    fun observeUiEvents(): LiveData<UiOneTimeEvent<*>> {
        return mutableUiEvents
    }

    private var audioUpdatesSubscription: Disposable? = null
    private var playbackTimingDetailsSubscription: Disposable? = null
    /**
     * The most recent playback details; controlButtonClicked uses them to choose between pause and
     * resume and only logs while they are null.
     */
    private var lastPlaybackState: PlaybackDetails? = null

    fun startObservingAudioState() {
        audioUpdatesSubscription =
            PlayerStateHolder.playerUpdates
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { playbackDetails ->
                        // Playback started, or switched to another article
                        val currentState = uiState.value
                        // Emits the reset event when a Playing update arrives while the UI showed
                        // not playing, or when its article id differs from the shown one; for
                        // example, moving from article A to article B while playing triggers it.
                        if (
                            playbackDetails.state == PlaybackState.Playing &&
                                (currentState?.isPlaying == false ||
                                    currentState?.currentlyPlayingArticleId !=
                                        playbackDetails.articleId)
                        ) {
                            mutableUiEvents.value = ResetMiniPlayerStateEvent(true)
                        }

                        // Holds the first entry returned by getSectionsByArticleId, and its name
                        // becomes sectionName; it is null when there is no article id, no issue or
                        // no match.
                        val article =
                            playbackDetails.articleId?.let {
                                playbackDetails.issue?.getSectionsByArticleId(it)
                                    ?.let { sections -> sections.firstOrNull() }
                            }

                        // Timing fields and the status bar color are carried over from the current
                        // state because this stream does not supply them; only the timing stream
                        // and the button handlers change those fields.
                        val model =
                            AudioPlayerModel(
                                articleName = playbackDetails.articleName ?: "",
                                publicationName = playbackDetails.issue?.name ?: "",
                                sectionName = article?.name ?: "",
                                isVisible = playbackDetails.state.active,
                                isPlaying = playbackDetails.state == PlaybackState.Playing,
                                timeRemaining = uiState.value?.timeRemaining
                                        ?: defaultFormattedDuration,
                                articleThumbnail = playbackDetails.createThumbnailDataObject(playbackDetails.issue),
                                currentlyPlayingArticleId = playbackDetails.articleId,
                                duration = uiState.value?.duration,
                                position = uiState.value?.position,
                                statusBarColor = uiState.value?.statusBarColor
                            )

                        mutableUiState.value = model
                        lastPlaybackState = playbackDetails
                    },
                    { Timber.e("") },
                )

        playbackTimingDetailsSubscription =
            PlayerStateHolder.playerTimingUpdates.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { updatedValue ->
                        mutableUiState.value?.let { uiState ->
                            val updatedState = uiState.copy(
                                timeRemaining = updatedValue.remaining.formatMillisShort(),
                                duration = updatedValue.duration.toSecondsInt(),
                                position = updatedValue.position.toSecondsInt()
                            )
                            mutableUiState.value = updatedState
                        }
                    },
                    { Timber.e("") },
                )
    }

    /**
     * Returns a thumbnail only when both the issue and the article's image hash are present, and
     * null otherwise; the hash is wrapped in a Media with a fixed image/jpeg type.
     */
    private fun PlaybackDetails.createThumbnailDataObject(issue: Issue?): IssueMediaThumbnail? {
        val imageUrl = articleId?.let {
            issue?.getArticleInfo(it)?.imageData?.hash
        }

        return if (issue != null && imageUrl != null) {
            IssueMediaThumbnail(
                issue.identifier,
                Media(imageUrl, "image/jpeg", 0L)
            )
        } else null
    }

    data class ResetMiniPlayerStateEvent(val shouldReset: Boolean) :
        UiOneTimeEvent<Boolean>(shouldReset)

    fun closeAudioButtonClicked() {
        PlayerStateHolder.stop()
    }

    fun controlButtonClicked() {
        // Pauses when the stored details report that the same issue and article are playing, and
        // resumes otherwise.
        lastPlaybackState?.let { playbackDetails ->
            if (
                playbackDetails.isPlayingSame(
                    playbackDetails.issue,
                    playbackDetails.articleId
                )
            )
                PlayerStateHolder.pause()
            else PlayerStateHolder.resume()
        }
            ?: run {
                Timber.d("")
            }
    }

    override fun onCleared() {
        super.onCleared()
        // Both subscriptions are released so that neither keeps delivering into this ViewModel
        // after it is cleared.
        audioUpdatesSubscription?.let {
            if (!it.isDisposed) {
                audioUpdatesSubscription?.dispose()
            }
        }
        playbackTimingDetailsSubscription?.let {
            if (!it.isDisposed) {
                playbackTimingDetailsSubscription?.dispose()
            }
        }
    }

    fun skipBackClicked() {
        PlayerStateHolder.seekBy(-15000L)
        // Shifts the shown position by -15 seconds right away; for example, 40 becomes 25.
        val updatedValue = uiState.value?.position?.plus((-15000L).toSecondsInt())
        mutableUiState.value = mutableUiState.value?.copy(position = updatedValue)
    }

    fun skipForwardClicked() {
        PlayerStateHolder.seekBy(15000L)
        // Shifts the shown position by 15 seconds in the same way; for example, 40 becomes 55.
        val updatedValue = uiState.value?.position?.plus(15000L.toSecondsInt())
        mutableUiState.value = mutableUiState.value?.copy(position = updatedValue)
    }

    fun statusBarColorChanged(newStatusBarColor: Int) {
        mutableUiState.value = mutableUiState.value?.copy(statusBarColor = newStatusBarColor)
    }

    fun userChangedPosition(newPosition: Int) {
        // The position arrives in seconds and is converted to milliseconds for the seek; for
        // example, 90 becomes 90000.
        PlayerStateHolder.seekTo(newPosition.toMillisLong())
        mutableUiState.value = mutableUiState.value?.copy(position = newPosition)
    }
}
