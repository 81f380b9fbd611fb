package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.generic.extension.PendingIntentKt;

/**
 * Posts the media-style notification for the session and keeps one broadcast receiver registered
 * for its buttons while playback stays active.
 */
public final class MediaNotificationController {
    public final String channelId;
    public final Context context;
    public final int notificationId;
    public final NotificationManagerWrapper notificationManager;
    public final ServiceHolder session;
    /**
     * Keys are the broadcast action strings; each key also becomes an intent filter action, so the
     * receiver hears every button the map holds.
     */
    public final LinkedHashMap actions = new LinkedHashMap();
    public final IntentFilter intentFilter = new IntentFilter();
    public final MediaActionReceiver receiver = new MediaActionReceiver(this);

    public MediaNotificationController(final Context context, final ServiceHolder session) {
        this.context = context;
        this.session = session;
        // Derived from the package name, so each app that bundles this class gets its own channel
        // id.
        this.channelId = StringUtils.concat(context.getPackageName(), ".audio.NOW_PLAYING");
        this.notificationId = 675088;
        this.notificationManager = new NotificationManagerWrapper(context);
        // Every PendingIntent uses request code 0, so they stay distinct only because each Intent
        // carries a different action string.
        this.actions.put("se.synenia.tts.action.PREVIOUS", createAction(R.drawable.ic_media_previous, context.getString(R.string.action_previous), createBroadcastIntent("se.synenia.tts.action.PREVIOUS")));
        this.actions.put("se.synenia.tts.action.JUMP_BACK", createAction(R.drawable.ic_media_jump_back, context.getString(R.string.action_decrease), createBroadcastIntent("se.synenia.tts.action.JUMP_BACK")));
        this.actions.put("se.synenia.tts.action.PAUSE", createAction(R.drawable.ic_media_pause, context.getString(R.string.action_pause), createBroadcastIntent("se.synenia.tts.action.PAUSE")));
        this.actions.put("se.synenia.tts.action.PLAY", createAction(R.drawable.ic_media_play, context.getString(R.string.action_play), createBroadcastIntent("se.synenia.tts.action.PLAY")));
        this.actions.put("se.synenia.tts.action.JUMP_FORWARD", createAction(R.drawable.ic_media_jump_forward, context.getString(R.string.action_increase), createBroadcastIntent("se.synenia.tts.action.JUMP_FORWARD")));
        this.actions.put("se.synenia.tts.action.NEXT", createAction(R.drawable.ic_media_next, context.getString(R.string.action_next), createBroadcastIntent("se.synenia.tts.action.NEXT")));
        this.actions.put("se.synenia.tts.action.STOP", createAction(R.drawable.ic_media_close, context.getString(R.string.action_close), createBroadcastIntent("se.synenia.tts.action.STOP")));
        TypedFactory typedFactory = new TypedFactory(this.channelId);
        String channelName = context.getString(R.string.audio_notification_channel_name);
        NotificationChannelSettings delegate = (NotificationChannelSettings) typedFactory.delegate;
        delegate.name = channelName;
        delegate.description = context.getString(R.string.audio_notification_channel_description);
        delegate.showBadge = true;
        NotificationChannel channel;
        // Notification channels exist only from API 26. Below that the channel stays null and is
        // never created. Lights and vibration are off on purpose for a playback notification.
        if (Build.VERSION.SDK_INT >= 26) {
            channel = ChannelApi26.createNotificationChannel(delegate.id, delegate.name, delegate.importance);
            ChannelApi26.setDescription(channel, delegate.description);
            ChannelApi26.setGroup(channel, null);
            ChannelApi26.setShowBadge(channel, delegate.showBadge);
            ChannelApi26.setSound(channel, delegate.sound, delegate.audioAttributes);
            ChannelApi26.enableLights(channel, false);
            ChannelApi26.setLightColor(channel, 0);
            ChannelApi26.setVibrationPattern(channel, null);
            ChannelApi26.enableVibration(channel, false);
        } else {
            channel = null;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManagerApi26.createNotificationChannel(this.notificationManager.manager, channel);
        }
        session.registerCallback(new NotificationCallback(this, 0));
        // Runs after the map is filled, so the filter covers all seven actions.
        Iterator<String> it = this.actions.keySet().iterator();
        while (it.hasNext()) {
            this.intentFilter.addAction(it.next());
        }
    }

    // Builds the action the same way a notification action builder would, without remote inputs.
    private static NotificationAction createAction(int icon, String title, PendingIntent intent) {
        // An icon id of 0 means the action has no icon.
        IconCompat iconCompat = icon == 0 ? null : IconCompat.createWithResource(null, "", icon);
        Bundle extras = new Bundle();
        CharSequence limitedTitle = NotificationBuilder.limitLength(title);
        ArrayList dataOnlyInputs = new ArrayList();
        ArrayList textInputs = new ArrayList();
        // Both lists are always empty, so these actions never carry remote inputs.
        NotificationRemoteInput[] dataOnlyInputsArray = dataOnlyInputs.isEmpty() ? null : (NotificationRemoteInput[]) dataOnlyInputs.toArray(new NotificationRemoteInput[dataOnlyInputs.size()]);
        NotificationRemoteInput[] textInputsArray = textInputs.isEmpty() ? null : (NotificationRemoteInput[]) textInputs.toArray(new NotificationRemoteInput[textInputs.size()]);
        return new NotificationAction(iconCompat, limitedTitle, intent, extras, textInputsArray, dataOnlyInputsArray, true, 0, true, false, false);
    }

    /**
     * setPackage limits delivery to receivers in this app.
     */
    public final PendingIntent createBroadcastIntent(String action) {
        Intent intent = new Intent(action).setPackage(this.context.getPackageName());
        return PendingIntentKt.getBroadcast(this.context, 0, intent, 268435456, false);
    }

    /**
     * Shows the current metadata and playback state, reposts under the fixed id and registers the
     * receiver on the first call only.
     */
    public final Notification buildNotification() {
        long position;
        boolean isPlaying;
        Bitmap displayIcon;
        MediaMetadataCompat metadata = ((MediaControllerImpl) this.session.impl).getMetadata();
        PlaybackStateCompat playbackState = this.session.getPlaybackState();
        // With no playback state, the position is 0 and the notification counts as not playing.
        position = playbackState != null ? playbackState.mPosition : 0L;
        PlaybackStateCompat playbackState2 = this.session.getPlaybackState();
        // 3 is PlaybackStateCompat.STATE_PLAYING.
        if (playbackState2 != null && playbackState2.mState == 3) {
            isPlaying = true;
        } else {
            isPlaying = false;
        }
        PlaybackStateCompat playbackState3 = this.session.getPlaybackState();
        long availableActions = playbackState3.mActions;
        ArrayList arrayList = new ArrayList();
        // Buttons appear in the order they are added here. 16, 256, 32 and 1 are
        // PlaybackStateCompat's skip-previous, seek-to, skip-next and stop bits, so both jump
        // buttons depend on seek-to.
        if (FlagUtils.hasFlag(availableActions, 16L)) {
            arrayList.add("se.synenia.tts.action.PREVIOUS");
        }
        if (FlagUtils.hasFlag(availableActions, 256L)) {
            arrayList.add("se.synenia.tts.action.JUMP_BACK");
        }
        int state = playbackState3.mState;
        // State 2 is STATE_PAUSED and always falls through to the play branch. Only one of play or
        // pause is ever added.
        if (PlaybackStates.isActive(state) && state != 2) {
            if (FlagUtils.hasFlag(availableActions, 514L)) {
                arrayList.add("se.synenia.tts.action.PAUSE");
            }
        } else if (FlagUtils.hasFlag(availableActions, 516L)) {
            arrayList.add("se.synenia.tts.action.PLAY");
        }
        if (FlagUtils.hasFlag(availableActions, 256L)) {
            arrayList.add("se.synenia.tts.action.JUMP_FORWARD");
        }
        if (FlagUtils.hasFlag(availableActions, 32L)) {
            arrayList.add("se.synenia.tts.action.NEXT");
        }
        if (FlagUtils.hasFlag(availableActions, 1L)) {
            arrayList.add("se.synenia.tts.action.STOP");
        }
        NotificationBuilder builder = new NotificationBuilder(this.context, this.channelId);
        // 2 and 8 match Notification.FLAG_ONGOING_EVENT and FLAG_ONLY_ALERT_ONCE. Visibility 1 is
        // VISIBILITY_PUBLIC.
        builder.setFlag(2, true);
        builder.setFlag(8, true);
        builder.visibility = 1;
        builder.notification.icon = R.drawable.ic_notification;
        if (metadata != null) {
            // A value stored under this key that is not a Bitmap fails the cast and drops to the
            // placeholder path.
            try {
                displayIcon = (Bitmap) metadata.mBundle.getParcelable("android.media.metadata.DISPLAY_ICON");
            } catch (Exception e) {
                Log.w("MediaMetadata", "Failed to retrieve a key as Bitmap.", e);
                displayIcon = null;
            }
        } else {
            displayIcon = null;
        }
        Resources resources = this.context.getResources();
        // extractThumbnail returns null for a null source, which triggers the placeholder below.
        Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(displayIcon, resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width), resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
        if (extractThumbnail == null) {
            Drawable drawable = this.context.getDrawable(R.drawable.ic_image_placeholder);
            if (drawable != null) {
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
        if (metadata != null && (title = metadata.getDescription().mTitle) != null) {
            titleText = title.toString();
        } else {
            titleText = null;
        }
        builder.contentTitle = NotificationBuilder.limitLength(titleText);
        CharSequence subtitle;
        String subtitleText;
        if (metadata != null && (subtitle = metadata.getDescription().mSubtitle) != null) {
            subtitleText = subtitle.toString();
        } else {
            subtitleText = null;
        }
        builder.contentText = NotificationBuilder.limitLength(subtitleText);
        builder.contentIntent = ((MediaControllerImpl) this.session.impl).getSessionActivity();
        NotificationAction stopAction = (NotificationAction) this.actions.get("se.synenia.tts.action.STOP");
        // Swiping the notification away sends the same broadcast as the close button.
        builder.notification.deleteIntent = stopAction != null ? stopAction.actionIntent : null;
        // Back-dates the start so the chronometer shows elapsed playback. For example, a position
        // of 90000 ms reads 1:30.
        builder.notification.when = System.currentTimeMillis() - position;
        builder.showWhen = isPlaying;
        builder.usesChronometer = isPlaying;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            NotificationAction action = (NotificationAction) this.actions.get((String) it.next());
            // Keys without a map entry are skipped. Every key added above exists in the map, so
            // indices into arrayList still match builder.actions.
            if (action != null) {
                builder.actions.add(action);
            }
        }
        MediaNotificationStyle style = new MediaNotificationStyle();
        style.compactViewActions = null;
        style.sessionToken = (MediaSessionCompat$Token) this.session.token;
        // The compact view takes up to three action indices. At most two are filled here: play or
        // pause, then stop.
        int[] compactIndices = new int[3];
        for (int index = 0; index < 3; index++) {
            compactIndices[index] = -1;
        }
        int indexOf = arrayList.indexOf("se.synenia.tts.action.PLAY");
        int indexOf2 = arrayList.indexOf("se.synenia.tts.action.PAUSE");
        int indexOf3 = arrayList.indexOf("se.synenia.tts.action.STOP");
        int count = 0;
        // Example: [PREVIOUS, JUMP_BACK, PAUSE, JUMP_FORWARD, NEXT, STOP] gives compact indices
        // [2, 5].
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
        // Trims the array so unfilled -1 slots never reach the style.
        int[] copyOf = Arrays.copyOf(compactIndices, count);
        style.compactViewActions = Arrays.copyOf(copyOf, copyOf.length);
        builder.setStyle(style);
        Notification notification = builder.build();
        this.notificationManager.notify(this.notificationId, notification);
        IntentFilter intentFilter = this.intentFilter;
        MediaActionReceiver receiver = this.receiver;
        Context context = this.context;
        // getAndSet keeps repeated builds from registering the receiver twice. It pairs with the
        // getAndSet(false) in onPlaybackStateChanged.
        if (!receiver.registered.getAndSet(true)) {
            Object obj = ContextHelper.lock;
            if (Build.VERSION.SDK_INT >= 33) {
                // 4 is Context.RECEIVER_NOT_EXPORTED.
                ReceiverApi33.registerReceiver(context, receiver, intentFilter, null, null, 4);
            } else {
                if (Build.VERSION.SDK_INT >= 26) {
                    ReceiverApi26.registerReceiver(context, receiver, intentFilter, null, null, 4);
                } else {
                    context.registerReceiver(receiver, intentFilter, ContextHelper.receiverPermission(context), null);
                }
            }
        }
        return notification;
    }

    /**
     * A null state falls back to the session's current state. Inactive states remove the
     * notification and stop listening for button broadcasts.
     */
    public final void onPlaybackStateChanged(PlaybackStateCompat newState) {
        if (newState == null) {
            newState = this.session.getPlaybackState();
        }
        if (PlaybackStates.isActive(newState.mState)) {
            buildNotification();
            return;
        }
        NotificationManagerWrapper manager = this.notificationManager;
        manager.manager.cancel(null, this.notificationId);
        MediaActionReceiver actionReceiver = this.receiver;
        Context context = this.context;
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards against a second call.
        if (actionReceiver.registered.getAndSet(false)) {
            context.unregisterReceiver(actionReceiver);
        }
    }
}
