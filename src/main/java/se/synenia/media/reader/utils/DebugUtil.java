package se.synenia.media.reader.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;

import se.synenia.media.reader.app.BuildConfig;

/**
 * Developer aids. They act only in debug builds and do nothing in release builds.
 */
public class DebugUtil {

    /**
     * Tints a rendered replica tile, red for low resolution and green for full resolution, so the
     * tiling can be seen on screen.
     */
    public void tintReplicaTile(Bitmap bitmap, boolean lowRes) {
        // A Canvas on an immutable bitmap throws, so such bitmaps are left untouched.
        if (!BuildConfig.DEBUG || bitmap == null || !bitmap.isMutable()) {
            return;
        }
        // Alpha 40 of 255 keeps the tile content visible under the tint.
        new Canvas(bitmap).drawColor(lowRes ? Color.argb(40, 255, 0, 0) : Color.argb(40, 0, 255, 0));
    }

    /**
     * Opens the system's developer settings.
     */
    public void openDebugSettings(Context context) {
        if (!BuildConfig.DEBUG || context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        // The context need not be an Activity, and starting an activity from any other context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No developer settings on this device.
        }
    }
}
