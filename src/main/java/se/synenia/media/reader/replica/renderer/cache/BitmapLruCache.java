/*
 * Holds bitmaps under string keys, weighing each entry by its own reported memory size, and clears
 * every bitmap as it leaves the cache.
 */
package se.synenia.media.reader.replica.renderer.cache;

import android.util.LruCache;

class BitmapLruCache extends LruCache<String, CacheableBitmap> {


    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public int sizeOf(String key, CacheableBitmap bitmap) {
        return bitmap.getMemorySize();
    }

    @Override
    public void entryRemoved(boolean evicted, String key, CacheableBitmap oldValue, CacheableBitmap newValue) {
        // Runs for eviction, explicit removal and replacement by put alike, so a replaced value is
        // cleared too.
        oldValue.clear();
    }
}
