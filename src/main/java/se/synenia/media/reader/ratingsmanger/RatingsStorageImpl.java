/*
 * Keeps the last prompt time as a long in a private SharedPreferences file named ratings. Reads
 * return 0 when nothing was stored.
 */
package se.synenia.media.reader.ratingsmanger;

import android.content.Context;
import android.content.SharedPreferences;

public class RatingsStorageImpl implements RatingsStorage {
    private static final String PREF_RATINGS = "ratings";
    private static final String KEY_LAST_ASK_RATE_APP = "last_ask_rate_app";

    private final SharedPreferences preferenceManager;

    public RatingsStorageImpl(Context context) {
        preferenceManager = context.getSharedPreferences(PREF_RATINGS, Context.MODE_PRIVATE);
    }

    @Override
    public long lastTimeRateAppShowed() {
        return preferenceManager.getLong(KEY_LAST_ASK_RATE_APP, 0L);
    }

    @Override
    public void setLastTimeRateAppShowed(long millis) {
        // apply writes to disk asynchronously, but a following read already sees the new value.
        preferenceManager.edit().putLong(KEY_LAST_ASK_RATE_APP, millis).apply();
    }

    @Override
    public void clear() {
        preferenceManager.edit().clear().apply();
    }
}
