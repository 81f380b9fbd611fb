/*
 * Keeps a media-style "now playing" notification in step with a MediaControllerCompat. The
 * constructor builds one broadcast action per control, creates a low-importance channel, registers
 * a NotificationCallback on the session and copies every action string into an intent filter.
 * buildNotification reads the session's metadata and playback state, picks the buttons allowed by
 * the state's action bits, posts the notification and registers the action receiver.
 * onPlaybackStateChanged rebuilds the notification while the state is active; otherwise it cancels
 * it and unregisters the receiver. The receiver's registered flag is shared by both paths and
 * keeps register and unregister calls paired.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

import se.synenia.media.audio.service.AudioServiceKt;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.generic.extension.PendingIntentKt;

public final class MediaNotificationController {
    public final String channelId;
    public final Context context;
    public final int notificationId;
    public final NotificationManagerCompat notificationManager;
    public final MediaControllerCompat session;
    /**
     * Maps each action string to its prebuilt action; the button order shown comes from the list
     * built in buildNotification, not from this map.
     */
    public final LinkedHashMap actions = new LinkedHashMap();
    /**
     * Filled in the constructor with every key of actions, so the receiver hears every button's
     * broadcast.
     */
    public final IntentFilter intentFilter = new IntentFilter();
    public final MediaActionReceiver receiver = new MediaActionReceiver(this);

    public MediaNotificationController(final Context context, final MediaControllerCompat session) {
        this.context = context;
        this.session = session;
        // For a package named com.example this gives the channel id
        // "com.example.audio.NOW_PLAYING".
        this.channelId = context.getPackageName() + ".audio.NOW_PLAYING";
        // A fixed id makes each post replace the same notification and lets cancel remove it.
        this.notificationId = 675088;
        this.notificationManager = NotificationManagerCompat.from(context);
        // Each entry pairs an icon and a localized label with a broadcast PendingIntent carrying
        // that same action string.
        this.actions.put("se.synenia.tts.action.PREVIOUS", createAction(R.drawable.ic_media_previous, context.getString(R.string.action_previous), createBroadcastIntent("se.synenia.tts.action.PREVIOUS")));
        this.actions.put("se.synenia.tts.action.JUMP_BACK", createAction(R.drawable.ic_media_jump_back, context.getString(R.string.action_decrease), createBroadcastIntent("se.synenia.tts.action.JUMP_BACK")));
        this.actions.put("se.synenia.tts.action.PAUSE", createAction(R.drawable.ic_media_pause, context.getString(R.string.action_pause), createBroadcastIntent("se.synenia.tts.action.PAUSE")));
        this.actions.put("se.synenia.tts.action.PLAY", createAction(R.drawable.ic_media_play, context.getString(R.string.action_play), createBroadcastIntent("se.synenia.tts.action.PLAY")));
        this.actions.put("se.synenia.tts.action.JUMP_FORWARD", createAction(R.drawable.ic_media_jump_forward, context.getString(R.string.action_increase), createBroadcastIntent("se.synenia.tts.action.JUMP_FORWARD")));
        this.actions.put("se.synenia.tts.action.NEXT", createAction(R.drawable.ic_media_next, context.getString(R.string.action_next), createBroadcastIntent("se.synenia.tts.action.NEXT")));
        this.actions.put("se.synenia.tts.action.STOP", createAction(R.drawable.ic_media_close, context.getString(R.string.action_close), createBroadcastIntent("se.synenia.tts.action.STOP")));
        NotificationChannelCompat.Builder channelBuilder = new NotificationChannelCompat.Builder(this.channelId, NotificationManagerCompat.IMPORTANCE_LOW);
        String channelName = context.getString(R.string.audio_notification_channel_name);
        channelBuilder.setName(channelName);
        channelBuilder.setDescription(context.getString(R.string.audio_notification_channel_description));
        channelBuilder.setShowBadge(true);
        // Notification channels exist only from API 26; below that none is created. Lights and
        // vibration are off on purpose for a playback notification.
        channelBuilder.setLightsEnabled(false);
        channelBuilder.setLightColor(0);
        channelBuilder.setVibrationPattern(null);
        channelBuilder.setVibrationEnabled(false);
        this.notificationManager.createNotificationChannel(channelBuilder.build());
        session.registerCallback(new NotificationCallback(this, 0));
        // Without these filter actions the registered receiver would get none of the button
        // broadcasts.
        Iterator<String> it = this.actions.keySet().iterator();
        while (it.hasNext()) {
            this.intentFilter.addAction(it.next());
        }
    }

    // Builds the action the same way a notification action builder would, without remote inputs.
    private static NotificationCompat.Action createAction(int icon, String title, PendingIntent intent) {
        // An icon id of 0 means the action has no icon; these actions never carry remote inputs.
        return new NotificationCompat.Action(icon, title, intent);
    }

    /**
     * The intent is limited to this app's package; every request code is 0, so the distinct action
     * strings are what keep the PendingIntents apart.
     */
    public final PendingIntent createBroadcastIntent(String action) {
        Intent intent = new Intent(action).setPackage(this.context.getPackageName());
        return PendingIntentKt.getBroadcast(this.context, 0, intent, 268435456, false);
    }

    public final Notification buildNotification() {
        long position;
        boolean isPlaying;
        Bitmap displayIcon;
        MediaMetadataCompat metadata = this.session.getMetadata();
        PlaybackStateCompat playbackState = this.session.getPlaybackState();
        // With no playback state the position falls back to 0, which later makes the notification
        // time equal to now.
        position = playbackState != null ? playbackState.getPosition() : 0L;
        PlaybackStateCompat playbackState2 = this.session.getPlaybackState();
        // State 3 is PlaybackStateCompat.STATE_PLAYING; only then do the time and chronometer
        // show.
        if (playbackState2 != null && playbackState2.getState() == 3) {
            isPlaying = true;
        } else {
            isPlaying = false;
        }
        PlaybackStateCompat playbackState3 = this.session.getPlaybackState();
        long availableActions = playbackState3 != null ? playbackState3.getActions() : 0L;
        ArrayList arrayList = new ArrayList();
        // Each button is added only when its bit is set in the state's action mask: 16 previous,
        // 256 seek, 32 next, 1 stop.
        if ((availableActions & 16L) != 0) {
            arrayList.add("se.synenia.tts.action.PREVIOUS");
        }
        if ((availableActions & 256L) != 0) {
            arrayList.add("se.synenia.tts.action.JUMP_BACK");
        }
        // 2 is STATE_PAUSED, so a paused state still shows Play even if the state counts as
        // active.
        int state = playbackState3 != null ? playbackState3.getState() : 0;
        if (playbackState3 != null && AudioServiceKt.isActiveState(playbackState3) && state != 2) {
            // 514 is 512 | 2, so either play-pause or pause enables the button; for example, a
            // playing state with actions 4 gives 4 & 514 = 0 and shows neither Pause nor Play.
            if ((availableActions & 514L) != 0) {
                arrayList.add("se.synenia.tts.action.PAUSE");
            }
        } else if ((availableActions & 516L) != 0) {
            arrayList.add("se.synenia.tts.action.PLAY");
        }
        // Jump forward uses the same seek bit as jump back, so the two buttons appear together or
        // not at all.
        if ((availableActions & 256L) != 0) {
            arrayList.add("se.synenia.tts.action.JUMP_FORWARD");
        }
        if ((availableActions & 32L) != 0) {
            arrayList.add("se.synenia.tts.action.NEXT");
        }
        if ((availableActions & 1L) != 0) {
            arrayList.add("se.synenia.tts.action.STOP");
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, this.channelId);
        // Ongoing, alerting only once, and public on the lock screen.
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(R.drawable.ic_notification);
        if (metadata != null) {
            try {
                // A value of the wrong type throws ClassCastException here; it is logged and
                // treated as no icon.
                displayIcon = (Bitmap) metadata.getBundle().getParcelable("android.media.metadata.DISPLAY_ICON");
            } catch (Exception e) {
                Log.w("MediaMetadata", "Failed to retrieve a key as Bitmap.", e);
                displayIcon = null;
            }
        } else {
            displayIcon = null;
        }
        Resources resources = this.context.getResources();
        // Scales and center-crops the icon to the platform's large-icon size; a null source yields
        // null, which leads to the placeholder.
        Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(displayIcon, resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width), resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
        if (extractThumbnail == null) {
            Drawable drawable = this.context.getDrawable(R.drawable.ic_image_placeholder);
            if (drawable != null) {
                // The placeholder drawable is rasterized at its intrinsic size and drawn to fill
                // the whole bitmap.
                Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                extractThumbnail = createBitmap;
            } else {
                extractThumbnail = null;
            }
        }
        builder.setLargeIcon(extractThumbnail);
        CharSequence title;
        String titleText;
        if (metadata != null && (title = metadata.getDescription().getTitle()) != null) {
            titleText = title.toString();
        } else {
            titleText = null;
        }
        builder.setContentTitle(titleText);
        CharSequence subtitle;
        String subtitleText;
        if (metadata != null && (subtitle = metadata.getDescription().getSubtitle()) != null) {
            subtitleText = subtitle.toString();
        } else {
            subtitleText = null;
        }
        builder.setContentText(subtitleText);
        builder.setContentIntent(this.session.getSessionActivity());
        // Dismissing the notification sends the same STOP broadcast as the stop button.
        NotificationCompat.Action stopAction = (NotificationCompat.Action) this.actions.get("se.synenia.tts.action.STOP");
        builder.setDeleteIntent(stopAction != null ? stopAction.actionIntent : null);
        // Setting the time to now minus the position makes the chronometer show elapsed playback;
        // a position of 90000 ms shows 1:30.
        builder.setWhen(System.currentTimeMillis() - position);
        builder.setShowWhen(isPlaying);
        builder.setUsesChronometer(isPlaying);
        // Actions are added in list order, so an index in arrayList is the same as the action's
        // index in the notification.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            NotificationCompat.Action action = (NotificationCompat.Action) this.actions.get((String) it.next());
            if (action != null) {
                builder.addAction(action);
            }
        }
        MediaStyle style = new MediaStyle();
        style.setMediaSession(this.session.getSessionToken());
        // The compact view holds at most three slots, filled with -1 first; only the first count
        // entries are kept.
        int[] compactIndices = new int[3];
        for (int index = 0; index < 3; index++) {
            compactIndices[index] = -1;
        }
        int indexOf = arrayList.indexOf("se.synenia.tts.action.PLAY");
        int indexOf2 = arrayList.indexOf("se.synenia.tts.action.PAUSE");
        int indexOf3 = arrayList.indexOf("se.synenia.tts.action.STOP");
        int count = 0;
        // Play or Pause takes the first slot and Stop follows; with actions 16 | 4 | 1 while
        // paused the list is PREVIOUS, PLAY, STOP and the compact indices become 1, 2.
        if (indexOf > -1) {
            compactIndices[0] = indexOf;
            count = 1;
        } else if (indexOf2 > -1) {
            compactIndices[0] = indexOf2;
            count = 1;
        }
        if (indexOf3 > -1) {
            compactIndices[count] = indexOf3;
            count++;
        }
        int[] copyOf = Arrays.copyOf(compactIndices, count);
        style.setShowActionsInCompactView(Arrays.copyOf(copyOf, copyOf.length));
        builder.setStyle(style);
        Notification notification = builder.build();
        this.notificationManager.notify(this.notificationId, notification);
        IntentFilter intentFilter = this.intentFilter;
        MediaActionReceiver receiver = this.receiver;
        Context context = this.context;
        // getAndSet(true) returns the previous flag, so only the first build after a cancel
        // registers the receiver; the receiver is not exported and so gets no broadcasts from
        // other apps.
        if (!receiver.registered.getAndSet(true)) {
            ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        return notification;
    }

    public final void onPlaybackStateChanged(PlaybackStateCompat newState) {
        // A null argument falls back to the session's current state.
        if (newState == null) {
            newState = this.session.getPlaybackState();
        }
        if (AudioServiceKt.isActiveState(newState)) {
            // Rebuilding also reposts the notification and registers the receiver if it is not
            // registered yet.
            buildNotification();
            return;
        }
        NotificationManagerCompat manager = this.notificationManager;
        manager.cancel(this.notificationId);
        MediaActionReceiver actionReceiver = this.receiver;
        Context context = this.context;
        // The flag makes sure the receiver is unregistered only while registered, since
        // unregistering twice would throw IllegalArgumentException.
        if (actionReceiver.registered.getAndSet(false)) {
            context.unregisterReceiver(actionReceiver);
        }
    }
}
