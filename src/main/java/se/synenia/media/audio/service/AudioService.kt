/*
 * Runs a media session for TtsService audio, and onCreate must run first. onCreate builds the
 * focus manager, then the session with its AudioServiceCallback and initial state, then the
 * notification controller over the session's controller. After that, only updatePlaybackState
 * changes currentPlaybackState, pushing each state with its allowed actions to the session.
 * onDestroy stops the TtsService audio before releasing focus and the session. The top-level
 * helpers carry a TTS file path and MediaMetadataCompat through Bundle extras and back.
 */
package se.synenia.media.audio.service

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.media.MediaBrowserServiceCompat
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import se.synenia.tts.TtsService
import timber.log.Timber
import unnamed.AudioServiceCallback
import unnamed.MediaNotificationController

/**
 * Plays an article's recorded audio in a media session: the session callback starts, pauses,
 * seeks and stops the TtsService audio, and this service holds the audio focus, the published
 * playback state and metadata, and runs in the foreground with the media notification while playing.
 */
class AudioService : MediaBrowserServiceCompat() {

    /**
     * These three lateinit fields are set in onCreate, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var session: MediaSessionCompat
    lateinit var focusManager: FocusManager
    lateinit var notificationController: MediaNotificationController

    /**
     * Flipped once by getAndSet in onStartCommand, so a repeated foreground intent does not call
     * startForeground again.
     */
    val isForeground = AtomicBoolean(false)

    var currentPlaybackState: PlaybackStateCompat = PlaybackStateCompat.Builder()
        .setState(PlaybackStateCompat.STATE_NONE, 0, 1f)
        .setActions(actionsFor(PlaybackStateCompat.STATE_NONE))
        .build()
        private set

    /**
     * Bit mask of the published state's actions. While playing it holds ACTION_PAUSE and not
     * ACTION_PLAY, and while paused the reverse.
     */
    val availableActions: Long
        get() = currentPlaybackState.actions

    val currentPlaybackStateName: String
        get() = stateName(currentPlaybackState.state)

    override fun onCreate() {
        super.onCreate()
        // Made here rather than at construction because FocusManager calls getSystemService, which
        // needs the service's context to be attached.
        focusManager = FocusManager(this)
        session = MediaSessionCompat(this, "AudioService").apply {
            setCallback(AudioServiceCallback(this@AudioService, 1))
            setPlaybackState(currentPlaybackState)
        }
        // Gives MediaBrowserServiceCompat the token that connecting browsers use to build a
        // controller for this session.
        sessionToken = session.sessionToken
        notificationController = MediaNotificationController(this, session.controller)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only an intent with action "intent.action.START_FOREGROUND" promotes the service. Any
        // other intent, or a null one, just returns.
        if (intent?.action == "intent.action.START_FOREGROUND" && !isForeground.getAndSet(true)) {
            startForeground(notificationController.notificationId, notificationController.buildNotification())
        }
        return START_NOT_STICKY
    }

    /**
     * Only this app's own package gets a root. Any other caller gets null, which refuses its
     * connection.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? =
        if (clientPackageName == packageName) BrowserRoot(ROOT_ID, null) else null

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(mutableListOf())
    }

    override fun onDestroy() {
        // Audio stops first, then focus is given up and the session is made inactive before
        // release, with super.onDestroy last.
        TtsService.stopAudioOnly()
        focusManager.releaseFocus()
        session.isActive = false
        session.release()
        super.onDestroy()
    }

    /**
     * Publishes a new playback state; the actions offered follow the state. The position defaults
     * to the player's current one. A stopped playback ends the started service.
     */
    fun updatePlaybackState(
        state: Int = currentPlaybackState.state,
        position: Long = TtsService.getCurrentAudioPosition()
    ) {
        // Default arguments are evaluated on each call, so updatePlaybackState() alone re-reads
        // the player's position in the current state. Speed is 1f only while playing, so pausing
        // at 42000 ms publishes PAUSED at 42000 with speed 0f and clients hold the position still.
        currentPlaybackState = PlaybackStateCompat.Builder()
            .setState(state, position, if (state == PlaybackStateCompat.STATE_PLAYING) 1f else 0f)
            .setActions(actionsFor(state))
            .build()
        session.setPlaybackState(currentPlaybackState)
        if (state == PlaybackStateCompat.STATE_STOPPED) {
            stopSelf()
        }
    }

    fun updateMetadata(metadata: MediaMetadataCompat) {
        session.setMetadata(metadata)
    }

    /**
     * Audio focus for playback: permanent focus is asked for before playing; losing it pauses
     * playback.
     */
    class FocusManager(private val service: AudioService) : AudioManager.OnAudioFocusChangeListener {
        private val audioManager = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        private var request: AudioFocusRequestCompat? = null

        fun requestPermanent(): Boolean {
            val focusRequest = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributesCompat.Builder()
                        .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                        .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setOnAudioFocusChangeListener(this)
                .build()
            // Stored before the result is known, so releaseFocus abandons it whether or not focus
            // was granted. Each call replaces the previous request.
            request = focusRequest
            return AudioManagerCompat.requestAudioFocus(audioManager, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }

        fun releaseFocus() {
            request?.let { AudioManagerCompat.abandonAudioFocusRequest(audioManager, it) }
            request = null
        }

        override fun onAudioFocusChange(focusChange: Int) {
            // Full and transient losses both pause. AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK and any
            // gain are ignored, so regaining focus does not resume playback.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (service.currentPlaybackState.state == PlaybackStateCompat.STATE_PLAYING) {
                    service.session.controller.transportControls.pause()
                }
            }
        }
    }

    /**
     * Numbers the playbacks; the playback id handed to TtsService is prefix plus the number.
     */
    class PlaybackId(val prefix: String) {
        /**
         * Starts at 0, so the first incrementAndGet returns 1. The atomic counter gives concurrent
         * callers distinct numbers.
         */
        private val counter = AtomicInteger()

        fun incrementAndGet(): Int = counter.incrementAndGet()
    }

    companion object {
        private const val ROOT_ID = "root"

        @JvmField
        val PLAYBACK_ID = PlaybackId("audio_")

        /**
         * Playing offers pause, stop, seek, play/pause and play-from-URI, and paused swaps pause
         * for play. Every other state, such as STOPPED, BUFFERING or ERROR, only offers
         * play-from-URI and prepare-from-URI.
         */
        private fun actionsFor(state: Int): Long = when (state) {
            PlaybackStateCompat.STATE_PLAYING ->
                PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_SEEK_TO or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_URI
            PlaybackStateCompat.STATE_PAUSED ->
                PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_SEEK_TO or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_URI
            else ->
                PlaybackStateCompat.ACTION_PLAY_FROM_URI or PlaybackStateCompat.ACTION_PREPARE_FROM_URI
        }

        private fun stateName(state: Int): String = when (state) {
            PlaybackStateCompat.STATE_PLAYING -> "PLAYING"
            PlaybackStateCompat.STATE_PAUSED -> "PAUSED"
            PlaybackStateCompat.STATE_STOPPED -> "STOPPED"
            PlaybackStateCompat.STATE_BUFFERING -> "BUFFERING"
            PlaybackStateCompat.STATE_ERROR -> "ERROR"
            else -> "NONE"
        }
    }
}

/**
 * Playing or paused: a session in one of these states owns the media buttons.
 */
val PlaybackStateCompat.isActiveState: Boolean
    get() = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED ||
        state == PlaybackStateCompat.STATE_BUFFERING

/**
 * What the play request carries in its extras: an optional local file of the audio and the
 * metadata to show.
 */
data class AudioMetadata(val ttsFile: String?, val metadata: MediaMetadataCompat?)

/**
 * These keys are shared by toExtras, which writes them, and toAudioMetadata, which reads them
 * back.
 */
const val EXTRA_TTS_FILE = "media.extra.TTS_FILE"
const val EXTRA_METADATA = "media.extra.METADATA"

fun Bundle.toAudioMetadata(): AudioMetadata {
    // Lets the Bundle unparcel MediaMetadataCompat when it was built in another process, where the
    // default class loader cannot find that class.
    classLoader = MediaMetadataCompat::class.java.classLoader
    @Suppress("DEPRECATION")
    return AudioMetadata(getString(EXTRA_TTS_FILE), getParcelable(EXTRA_METADATA))
}

fun MediaMetadataCompat.toExtras(ttsFile: String? = null): Bundle = Bundle().apply {
    putString(EXTRA_TTS_FILE, ttsFile)
    putParcelable(EXTRA_METADATA, this@toExtras)
}

/**
 * Clamps the position into 0..duration.
 */
fun Number.coerceInAndClamp(duration: Long): Long = toLong().coerceIn(0, maxOf(0, duration))

internal inline fun logD(vararg args: Any?, block: () -> Unit) {
    Timber.d("")
    block()
}

internal fun logD(vararg args: Any?) {
    Timber.d("")
}

internal fun logI(vararg args: Any?) {
    Timber.i("")
}

internal fun logE(vararg args: Any?) {
    Timber.e("")
}

/**
 * A null receiver gives a new empty Bundle. A non-null one is returned itself, so writes through
 * the result reach it.
 */
fun Bundle?.orEmpty(): Bundle = this ?: Bundle()
