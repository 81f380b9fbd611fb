/*
 * Declares the callbacks a media session sends to a controller over Binder: metadata, playback
 * state, queue, queue title, repeat and shuffle modes, extras, volume info and session teardown.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.ArrayList;

public interface MediaControllerCallback extends IInterface {
    void onExtrasChanged(Bundle extras);

    /**
     * Only this method, playback state, repeat mode and session destruction declare
     * RemoteException.
     */
    void onMetadataChanged(MediaMetadataCompat m) throws RemoteException;

    void onPlaybackStateChanged(PlaybackStateCompat s) throws RemoteException;

    /**
     * The queue is a raw list, so this signature does not fix its element type.
     */
    void onQueueChanged(ArrayList q);

    void onQueueTitleChanged(CharSequence t);

    void onRepeatModeChanged(int repeatMode) throws RemoteException;

    void onSessionDestroyed() throws RemoteException;

    void onShuffleModeChanged(int shuffleMode);

    void onVolumeInfoChanged(ParcelableVolumeInfo info);
}
