/*
 * Stores custom content JSON through StorageUtils and stamps the save time in private shared
 * preferences. Reads return the stored content only while it is less than an hour old.
 */
package se.synenia.media.reader.net.cache;

import android.content.Context;
import android.content.SharedPreferences;

import se.synenia.media.reader.utils.StorageUtils;

public class CacheManager {

    private static final String CACHE_PREF                  = "CachePref";
    private static final String CUSTOM_CONTENT_UPDATED_AT   = "CustomContentUpdatedAt";
    private static final long   CUSTOM_CONTENT_CACHE_DURATION = 3600000; // 1 hour

    private SharedPreferences preferences;

    public CacheManager(Context context) {
        preferences = context.getSharedPreferences(CACHE_PREF, Context.MODE_PRIVATE);
    }

    public String getCustomStrings() {
        long updatedAt = preferences.getLong(CUSTOM_CONTENT_UPDATED_AT, 0);
        long now = System.currentTimeMillis();
        // A stamp that was never saved reads as 0, which makes the difference huge and yields
        // null. Example: content saved at T and read at T plus 1,800,000 ms passes, because
        // 1,800,000 < 3,600,000. The abs also accepts a stamp up to an hour in the future.
        if (Math.abs(now - updatedAt) < CUSTOM_CONTENT_CACHE_DURATION) {
            return StorageUtils.loadCustomContent();
        } else {
            return null;
        }
    }

    public void saveCustomContent(String json) {
        // The content is stored first and the stamp afterwards, so an exception from storing
        // leaves the old stamp in place. apply commits the preference asynchronously.
        StorageUtils.saveCustomContent(json);
        preferences.edit().putLong(CUSTOM_CONTENT_UPDATED_AT, System.currentTimeMillis()).apply();
    }
    
}
