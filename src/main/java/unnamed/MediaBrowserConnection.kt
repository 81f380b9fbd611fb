/*
 * Connects a MediaBrowserCompat to AudioService and, once connected, builds a
 * MediaControllerCompat from the session token and keeps it in serviceHolder. A controller
 * callback forwards each non-null playback state into playbackState. Nothing happens until connect
 * is called. Until onConnected runs, or after a suspension clears serviceHolder, the transport
 * methods only log and prepareAndStartPlayback yields null.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import se.synenia.media.audio.service.AudioService
import se.synenia.media.audio.service.toExtras
import timber.log.Timber

/**
 * The app's connection to AudioService: connects a media browser, keeps the session's controller
 * and republishes the session's playback states.
 */
class MediaBrowserConnection(private val context: Context) {

    /**
     * A BehaviorSubject replays its latest state to each new subscriber, so a late subscriber
     * still sees the current state; it emits nothing until a connection delivers one.
     */
    val playbackState: Subject<PlaybackStateCompat> = BehaviorSubject.create()

    var serviceHolder: MediaControllerCompat? = null
        private set

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let { playbackState.onNext(it) }
        }
    }

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // mediaBrowser is declared after the callbacks, but this body only runs once connect
            // has been called after construction, so the property is already set here.
            val controller = MediaControllerCompat(context, mediaBrowser.sessionToken)
            controller.registerCallback(controllerCallback)
            serviceHolder = controller
            // Pushes the state current at connection time, because the registered callback reports
            // only later changes.
            controller.playbackState?.let { playbackState.onNext(it) }
        }

        override fun onConnectionSuspended() {
            // Unregistering before dropping the reference stops the old controller from feeding
            // playbackState; the next onConnected registers the callback on a new controller.
            serviceHolder?.unregisterCallback(controllerCallback)
            serviceHolder = null
        }

        override fun onConnectionFailed() {
            Timber.e("")
        }
    }

    private val mediaBrowser: MediaBrowserCompat = MediaBrowserCompat(
        context,
        ComponentName(context, AudioService::class.java),
        connectionCallback,
        null
    )

    fun connect() {
        if (!mediaBrowser.isConnected) {
            mediaBrowser.connect()
        }
    }

    /**
     * Returns null when the service is not connected yet, and nothing plays.
     */
    fun prepareAndStartPlayback(uri: Uri, metadata: MediaMetadataCompat): Unit? =
        serviceHolder?.transportControls?.playFromUri(uri, metadata.toExtras())

    fun play() {
        // The elvis branch runs when there is no controller, so the request is dropped with only a
        // log; seek and updateMetadata behave the same way.
        serviceHolder?.transportControls?.play() ?: Timber.i("")
    }

    fun seek(position: Long) {
        serviceHolder?.transportControls?.seekTo(position) ?: Timber.i("")
    }

    fun updateMetadata(metadata: MediaMetadataCompat) {
        serviceHolder?.transportControls?.sendCustomAction("media.action.UPDATE_METADATA", metadata.toExtras())
            ?: Timber.i("")
    }
}
