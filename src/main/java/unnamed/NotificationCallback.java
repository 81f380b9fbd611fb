package unnamed;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import se.synenia.media.audio.service.AudioServiceKt;

/**
 * The session's changes as the media notification follows them: a new playback state updates or
 * removes it, new metadata redraws it while playback is active. Kind 0 is the notification's.
 */
public final class NotificationCallback extends MediaControllerCompat.Callback {
    private final MediaNotificationController controller;
    /**
     * The class behaves the same for every kind.
     */
    public final int kind;

    public NotificationCallback(MediaNotificationController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Forwarded as is, null included.
        controller.onPlaybackStateChanged(state);
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        // Metadata changes carry no state, so it is read from the session; a missing or inactive
        // state gets no redraw.
        PlaybackStateCompat state = controller.session.getPlaybackState();
        if (state != null && AudioServiceKt.isActiveState(state)) {
            controller.buildNotification();
        }
    }
}
