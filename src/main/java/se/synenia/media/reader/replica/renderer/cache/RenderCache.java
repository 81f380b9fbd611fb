/*
 * Keeps one process-wide cache of rendered tile bitmaps, keyed by a hash of page id and render
 * area. init must run before add, find or clear, because memoryCache stays null until then. add
 * stores a tile only when no valid bitmap sits under its key already. find returns the cached
 * bitmap, or null when the entry is absent or its bitmap is no longer valid.
 */
package se.synenia.media.reader.replica.renderer.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Objects;

public class RenderCache {
    public static final RenderCache instance = new RenderCache();

    private BitmapLruCache memoryCache;

    public void init(Context context) {
        int memClass = ((ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
        // The budget scales with the large memory class: 512 gives 1024 * 512 / 8 = 65536 units,
        // counted in whatever unit getMemorySize reports.
        int cacheSize = 1024 * memClass / 8;

        memoryCache = new BitmapLruCache(cacheSize);
    }

    private String getKey(String pageId, RectF renderArea) {
        // The key is the combined hash as text, so distinct pairs whose hashes coincide map to the
        // same entry.
        return String.valueOf(Objects.hash(pageId, renderArea));
    }

    private String getKey(TileCacheObject object) {
        return getKey(object.getPageId(), object.getRenderArea());
    }

    private Bitmap getBitmapFromMemCache(String key) {
        var bitmap = memoryCache.get(key);
        if (bitmap != null && bitmap.hasValidBitmap()) {
            return bitmap.getBitmap();
        }
        return null;
    }

    public void add(TileCacheObject cacheObject) {
        String key = getKey(cacheObject);
        if (getBitmapFromMemCache(key) == null) {
            CacheableBitmap cacheable = new CacheableBitmap(cacheObject.getBitmap());
            memoryCache.put(key, cacheable);
        }
    }

    public void clear() {
        memoryCache.evictAll();
    }

    public Bitmap find(String pageId, RectF bounds) {
        String key = getKey(pageId, bounds);
        return getBitmapFromMemCache(key);
    }
}
