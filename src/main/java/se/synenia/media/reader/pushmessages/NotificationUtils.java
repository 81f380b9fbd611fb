/*
 * Posts two kinds of notifications, each on its own channel and under one fixed id: a push-message
 * notification that opens the start page with the message metadata, and a download notification
 * whose content comes from a builder the caller supplies. Because each kind always reuses its id,
 * a new post of that kind replaces the one already shown. Channels are registered only on Android
 * O and later. The download path registers its channel on every call, while push needs
 * createNotificationsChannelIfNecessary to have run first. Both show paths only log, and post
 * nothing, when notifications are turned off.
 */
package se.synenia.media.reader.pushmessages;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.base.generic.extension.PendingIntentKt;
import se.synenia.media.reader.utils.Preferences;

import timber.log.Timber;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    /**
     * One fixed id, so every new push message replaces the push notification already shown instead
     * of stacking.
     */
    private static final int PUSH_NOTIFICATION_ID = 1;
    private static final int DOWNLOAD_NOTIFICATION_ID = 2;

    public static final String SHOW_PUSH_NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
    /**
     * Used as both the key and the value of an extra on the launch intent, marking the intent as
     * coming from a push notification.
     */
    public static final String INTENT_IDENTIFIER_FCM = "push_intent";
    public static final String DOWNLOAD_CHANNEL_ID = "from_silent_push";
    public static final String INTENT_PUSH_MESSAGE_METADATA = "push_message_metadata";

    public static void cancelDownloadNotification(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
    }

    /**
     * Low importance, a null sound and a vibration pattern holding only a zero-length delay, so
     * the channel plays no sound and gives no buzz even though vibration is switched on.
     */
    public static void registerAutomaticDownloadNotificationChannel(Context context) {
        NotificationChannel bgChannel = new NotificationChannel(DOWNLOAD_CHANNEL_ID, context.getString(R.string.settings_automatic_downloads), NotificationManager.IMPORTANCE_LOW);
        bgChannel.setSound(null, null);
        bgChannel.setVibrationPattern(new long[]{0});
        bgChannel.enableVibration(true);
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(bgChannel);
        }
    }

    private static void registerPushNotificationChannel(Context context) {
        String channelId = context.getString(R.string.notification_channel_name);
        String channelDescription = context.getString(R.string.notification_channel_decription);
        // The localized channel name string is the channel's name; its id is the one the push
        // notifications are posted to.
        NotificationChannel b = new NotificationChannel(SHOW_PUSH_NOTIFICATION_CHANNEL_ID, channelId, NotificationManager.IMPORTANCE_DEFAULT);
        b.setDescription(channelDescription);
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(b);
        }
    }

    /**
     * The caller owns the content. This method only forces the download channel on Android O and
     * later, registering it on each call, and posts under the download id.
     */
    public static void showDownloadNotification(Context context, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerAutomaticDownloadNotificationChannel(context);
            builder.setChannelId(DOWNLOAD_CHANNEL_ID);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (!notificationManager.areNotificationsEnabled()) {
            Timber.i("");
        }
        else {
            notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
        }
    }

    public static void showPushNotification(final Context context, PushMessageMetadata pushMessageMetadata) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date());
        // Stored before the enabled check below, so a receipt is recorded even when no
        // notification is shown.
        Preferences.setPushReceived("Notification " + date);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        if (!notificationManager.areNotificationsEnabled()) {
            Timber.i("");
            return;
        }

        Intent resultIntent = new Intent(context, StartPageActivity.class);
        int requestCode = 0;
        // CLEAR_TOP with SINGLE_TOP reuses an existing start page, closing the activities above it
        // and handing it the new intent instead of creating another copy.
        int intentFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        resultIntent.addFlags(intentFlags);
        resultIntent.putExtra(INTENT_IDENTIFIER_FCM, INTENT_IDENTIFIER_FCM);
        resultIntent.putExtra(INTENT_PUSH_MESSAGE_METADATA, pushMessageMetadata);

        // Every push shares request code 0, and FLAG_UPDATE_CURRENT replaces the extras of a
        // matching pending intent, so a tap delivers the latest metadata. FLAG_ONE_SHOT lets the
        // intent be sent only once.
        PendingIntent pi = PendingIntentKt.getActivity(
                context,
                requestCode,
                resultIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT,
                false
        );

        // On Android O and later this channel has to exist already, which
        // createNotificationsChannelIfNecessary ensures.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SHOW_PUSH_NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_notification);

        // add image
        try {
            // If building the icon fails, for example on a missing package or an icon with no
            // intrinsic size, the error is only logged and the notification is posted without a
            // large icon.
            builder.setLargeIcon(new NotificationUtils().getNotificationBitmap(context));
        } catch (Exception ignored) {
            Timber.e("");
        }

        builder.setContentTitle(pushMessageMetadata.getTitle());
        builder.setContentText(pushMessageMetadata.getBody());
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(pushMessageMetadata.getBody());
        builder.setStyle(style);

        Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        // setSound leaves the legacy stream type unset so the audio attributes it sets (sonification,
        // notification usage) decide how the sound is played.
        builder.setSound(soundUri);
        builder.setContentIntent(pi);

        notificationManager.notify(PUSH_NOTIFICATION_ID, builder.build());
    }

    public static void createNotificationsChannelIfNecessary(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerPushNotificationChannel(context);
        }
    }

    /**
     * Turns the app's own icon into a bitmap and throws NameNotFoundException if the package
     * lookup fails.
     */
    public Bitmap getNotificationBitmap(Context context) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        Drawable icon = pm.getApplicationIcon(context.getPackageName());
        return getBitmapFromDrawable(icon);
    }

    /**
     * The bitmap takes the drawable's intrinsic size, so a 192 by 192 icon yields a 192 by 192
     * bitmap. If either side reports -1, createBitmap throws, and showPushNotification catches it.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Needed because a drawable paints only inside its bounds, which start out empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
