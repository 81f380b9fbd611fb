/*
 * Routes media session callbacks to handlers that drive TtsService playback and keep the
 * AudioService session, playback state, metadata, audio focus and foreground status in step. Each
 * override dispatches on kind: only KIND_AUDIO_SERVICE is handled, and any other kind is ignored
 * or passed to the base class. Play-from-URI sets everything up: it takes focus, starts the
 * service in the foreground, activates the session and begins playback. Pause, play and seek first
 * check the service's availableActions, and stop undoes focus, foreground and session activation.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import se.synenia.media.audio.service.AudioService
import se.synenia.media.audio.service.coerceInAndClamp
import se.synenia.media.audio.service.isActiveState
import se.synenia.media.audio.service.logD
import se.synenia.media.audio.service.logE
import se.synenia.media.audio.service.logI
import se.synenia.media.audio.service.orEmpty
import se.synenia.media.audio.service.toAudioMetadata
import se.synenia.media.reader.base.service.MediaButtonAnnouncer
import se.synenia.tts.TtsService

internal class AudioServiceCallback(
    // An AudioService when kind is KIND_AUDIO_SERVICE
    private val target: Any,
    private val kind: Int
) : MediaSessionCompat.Callback() {

    /**
     * The cast throws ClassCastException if target is not an AudioService, so target must be one
     * whenever kind is KIND_AUDIO_SERVICE.
     */
    private val service: AudioService
        get() = target as AudioService

    override fun onCustomAction(action: String, extras: Bundle?) = when(kind) {
        KIND_AUDIO_SERVICE -> handleAudioServiceCustomAction(action, extras)
        else -> Unit
    }

    /**
     * For other kinds the base MediaSessionCompat handling runs, which turns media key events into
     * the play, pause and similar callbacks.
     */
    override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean = when(kind) {
        KIND_AUDIO_SERVICE -> handleAudioServiceMediaButtonEvent(mediaButtonEvent)
        else -> super.onMediaButtonEvent(mediaButtonEvent)
    }

    override fun onPause() = when(kind) {
        KIND_AUDIO_SERVICE -> handleAudioServicePause()
        else -> Unit
    }

    override fun onPlay() = when(kind) {
        KIND_AUDIO_SERVICE -> handleAudioServicePlay()
        else -> Unit
    }

    override fun onPlayFromUri(uri: Uri?, extras: Bundle?) = when(kind) {
        KIND_AUDIO_SERVICE -> handleAudioServicePlayFromUri(uri, extras)
        else -> Unit
    }

    override fun onPrepareFromUri(uri: Uri?, extras: Bundle?) = when(kind) {
        KIND_AUDIO_SERVICE -> handleAudioServicePrepareFromUri(uri, extras)
        else -> Unit
    }

    override fun onSeekTo(pos: Long) = when(kind) {
        KIND_AUDIO_SERVICE -> handleAudioServiceSeekTo(pos)
        else -> Unit
    }

    override fun onStop() = when(kind) {
        KIND_AUDIO_SERVICE -> handleAudioServiceStop()
        else -> Unit
    }

    private fun handleAudioServiceCustomAction(customAction: String, extras: Bundle?) = logD(extras) {
        when (customAction) {
            "media.action.UPDATE_METADATA" -> {
                val metadata = extras.orEmpty().toAudioMetadata().metadata
                // Metadata is applied only when the extras carry it. Any other custom action is
                // only logged.
                if (metadata != null) {
                    service.updateMetadata(metadata)
                }
            }
            else -> logI()
        }
    }

    private fun handleAudioServiceMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
        // While playback is active, buttons get normal handling. Otherwise a media button intent
        // with a KeyEvent is consumed (true), but only its ACTION_UP is announced. A press
        // therefore gives one announcement, since ACTION_DOWN returns true silently. It returns
        // false if the intent lacks a KeyEvent or is not a media button.
        return if (service.currentPlaybackState.isActiveState) {
            super.onMediaButtonEvent(mediaButtonEvent)
        } else if (mediaButtonEvent != null &&
            Intent.ACTION_MEDIA_BUTTON == mediaButtonEvent.action
        ) {
            val keyEvent = mediaButtonEvent.getParcelableExtra<KeyEvent?>(Intent.EXTRA_KEY_EVENT)
            keyEvent?.apply {
                if (action == KeyEvent.ACTION_UP) {
                    MediaButtonAnnouncer.announceEvent()
                }
            } != null
        } else {
            false
        }
    }

    private fun handleAudioServicePause() = logD {
        // Pause runs only if the ACTION_PAUSE bit is set in availableActions. Otherwise the
        // current state name is logged and TTS is left untouched.
        if ((service.availableActions and PlaybackStateCompat.ACTION_PAUSE) != PlaybackStateCompat.ACTION_PAUSE) {
            logI(service.currentPlaybackStateName)
            return@logD
        }

        TtsService.pausePlayback()

        // The stored position is the TTS position at the moment of pausing.
        service.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED, TtsService.getCurrentAudioPosition().toLong())
    }

    private fun handleAudioServicePlay() = logD {
        if ((service.availableActions and PlaybackStateCompat.ACTION_PLAY) != PlaybackStateCompat.ACTION_PLAY) {
            logI(service.currentPlaybackStateName)
            return@logD
        }

        TtsService.resumePlayback()

        service.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, TtsService.getCurrentAudioPosition().toLong())
    }

    private fun handleAudioServicePlayFromUri(uri: Uri?, extras: Bundle?) = logD(uri, extras) {
        if (uri == null) {
            logI()
            return@logD
        }

        // Playback starts only after permanent focus is granted. On refusal it returns before any
        // service start or state change.
        val success = service.focusManager.requestPermanent()

        if (!success) {
            logE()
            return@logD
        }

        val (ttsFile, metadata) = extras.orEmpty().toAudioMetadata()

        val applicationContext = service.applicationContext
        val foregroundIntent = Intent(
            "intent.action.START_FOREGROUND",
            null,
            service.applicationContext,
            AudioService::class.java
        )
        // From Android O, startForegroundService is used to start the service in the foreground;
        // earlier versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            applicationContext.startForegroundService(foregroundIntent)
        } else {
            applicationContext.startService(foregroundIntent)
        }

        service.session.isActive = true

        val playbackId = AudioService.PLAYBACK_ID
        // Each play gets a fresh id of the prefix plus the incremented counter. For example, a
        // counter at 4 yields prefix + 5.
        val nextPlaybackId = playbackId.incrementAndGet()
        TtsService.play(playbackId.prefix + nextPlaybackId, uri, ttsFile, false)
        service.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING, TtsService.getCurrentAudioPosition().toLong())

        // Metadata is published after the playing state has been set.
        if (metadata != null) {
            service.updateMetadata(metadata)
        }
    }

    private fun handleAudioServicePrepareFromUri(
        uri: Uri?,
        extras: Bundle?
    ) = logD(uri, extras) {
        // Only logs the request
    }

    private fun handleAudioServiceSeekTo(requestedSeekPosition: Long) {
        // Seeking is refused and logged unless ACTION_SEEK_TO is available.
        if ((service.availableActions and PlaybackStateCompat.ACTION_SEEK_TO) != PlaybackStateCompat.ACTION_SEEK_TO) {
            logI(service.currentPlaybackStateName)
            return
        }

        val audioDuration = TtsService.getAudioDuration()

        val intPosition = with(requestedSeekPosition) {
            if (this < 0) {
                val currentAudioPosition = TtsService.getCurrentAudioPosition()
                logD()

                // A negative position carries a relative offset shifted by -2^62:
                // undo the shift and add the offset to the current playback position
                currentAudioPosition + (this - (-4611686018427387904L)).toInt()
            } else {
                requestedSeekPosition.toInt()
            }
        }

        // The computed position is bounded against audioDuration before seeking.
        val correctSeekPosition = intPosition.coerceInAndClamp(audioDuration).toInt()

        logD(correctSeekPosition, audioDuration)
        TtsService.seekTo(correctSeekPosition)

        // Only the position is passed, so the playback state is not set here.
        service.updatePlaybackState(position = correctSeekPosition.toLong())
    }

    private fun handleAudioServiceStop() = logD {
        TtsService.stopAudioOnly()

        service.apply {
            focusManager.releaseFocus()

            // getAndSet clears the flag, so stopForeground runs only when the service was marked
            // foreground, and never twice for repeated stops.
            if (isForeground.getAndSet(false)) {
                stopForeground(true)
            }

            updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)

            session.isActive = false
        }
    }

    companion object {
        private const val KIND_AUDIO_SERVICE = 1
    }
}
