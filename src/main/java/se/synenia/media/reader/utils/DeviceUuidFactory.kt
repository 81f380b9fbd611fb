package se.synenia.media.reader.utils

import android.content.Context
import java.util.UUID

/**
 * A random id for this installation, made on first use and kept in the app's preferences.
 */
class DeviceUuidFactory(context: Context) {
    val deviceUuid: UUID

    init {
        val prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
        val stored = prefs.getString(PREFS_DEVICE_ID, null)
        // A stored value that is not a UUID makes fromString throw IllegalArgumentException from
        // the constructor.
        deviceUuid = if (stored != null) {
            UUID.fromString(stored)
        } else {
            // apply writes to disk in the background; the id is usable at once either way.
            UUID.randomUUID().also { prefs.edit().putString(PREFS_DEVICE_ID, it.toString()).apply() }
        }
    }

    private companion object {
        const val PREFS_FILE = "device_id.xml"
        const val PREFS_DEVICE_ID = "device_id"
    }
}
