/*
 * Maps seven broadcast action strings to transport control calls on the controller's media
 * session. An unknown or null action does nothing. Each broadcast fetches the transport controls
 * afresh, and the registered flag is left for callers to track.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hears the media notification's button broadcasts and passes each on to the session's transport
 * controls; the jumps are relative seeks, shifted by Long.MIN_VALUE / 2 as the session expects.
 */
public final class MediaActionReceiver extends BroadcastReceiver {
    /**
     * Jump size of 15 seconds in milliseconds, used in both directions.
     */
    private static final long JUMP_MS = 15000L;

    /**
     * Starts false; this class never changes it, so whoever registers the receiver must set it.
     */
    public final AtomicBoolean registered = new AtomicBoolean(false);
    private final MediaNotificationController controller;

    public MediaActionReceiver(MediaNotificationController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read on each broadcast, so it uses the session the controller holds at that moment.
        MediaControllerCompat.TransportControls controls = controller.session.getTransportControls();
        String action = intent.getAction();
        // equals is called on the constant, so a null action falls through every branch.
        if ("se.synenia.tts.action.PREVIOUS".equals(action)) {
            controls.skipToPrevious();
        } else if ("se.synenia.tts.action.JUMP_BACK".equals(action)) {
            // Long.MIN_VALUE / 2 is -4611686018427387904, so a jump back sends
            // -4611686018427402904, which is 15000 below that base. The base sits far from any
            // real position, and adding or taking 15000 cannot overflow.
            controls.seekTo(Long.MIN_VALUE / 2 - JUMP_MS);
        } else if ("se.synenia.tts.action.PAUSE".equals(action)) {
            controls.pause();
        } else if ("se.synenia.tts.action.PLAY".equals(action)) {
            controls.play();
        } else if ("se.synenia.tts.action.JUMP_FORWARD".equals(action)) {
            // A jump forward sends -4611686018427372904, which is 15000 above the base.
            controls.seekTo(Long.MIN_VALUE / 2 + JUMP_MS);
        } else if ("se.synenia.tts.action.NEXT".equals(action)) {
            controls.skipToNext();
        } else if ("se.synenia.tts.action.STOP".equals(action)) {
            controls.stop();
        }
    }
}
