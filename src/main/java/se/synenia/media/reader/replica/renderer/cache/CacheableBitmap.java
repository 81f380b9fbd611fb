package se.synenia.media.reader.replica.renderer.cache;

import android.graphics.Bitmap;

/**
 * A bitmap owned by the render cache; clear() recycles it when its entry leaves the cache.
 */
class CacheableBitmap {
    private Bitmap bitmap;

    CacheableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public synchronized boolean hasValidBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Size in kilobytes, the unit of the cache's capacity; at least 1 so every entry counts.
     */
    public synchronized int getMemorySize() {
        if (bitmap == null) {
            return 1;
        }
        // Counts the whole allocation, which can exceed the pixels in use. Example: 256×256
        // ARGB_8888 is 256 KB.
        return Math.max(1, bitmap.getAllocationByteCount() / 1024);
    }

    public synchronized void clear() {
        // Guarded against recycling twice; getBitmap() returns null afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
