package se.synenia.media.reader.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;

import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled to the drawable's bounds. Unlike BitmapDrawable, its bitmap can be
 * released while the drawable is still attached to a view: it then draws nothing.
 */
public class CustomBitmapDrawable extends Drawable {

    /**
     * Called by releaseBitmap at most once per bitmap, and only for a bitmap that is not yet
     * recycled.
     */
    public interface RecycleMethod {
        void recycle(Bitmap bitmap);
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final RecycleMethod recycleMethod;
    private Bitmap bitmap;

    private CustomBitmapDrawable(Bitmap bitmap, RecycleMethod recycleMethod) {
        this.bitmap = bitmap;
        this.recycleMethod = recycleMethod;
    }

    public static CustomBitmapDrawable create(Bitmap bitmap) {
        return new CustomBitmapDrawable(bitmap, Bitmap::recycle);
    }

    /**
     * Recycles the bitmap and forgets it, so the memory is freed without waiting for the GC.
     */
    public synchronized void releaseBitmap() {
        // The field is cleared under the same lock as draw, so draw and the size getters see null
        // from here on. A repeated call only invalidates.
        Bitmap old = bitmap;
        bitmap = null;
        if (old != null && !old.isRecycled()) {
            recycleMethod.recycle(old);
        }
        invalidateSelf();
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        // The bitmap may also have been recycled outside this drawable.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A null source rect stretches the whole bitmap to the bounds without keeping its aspect
        // ratio.
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public synchronized int getIntrinsicWidth() {
        // -1 means no intrinsic size once the bitmap has been released.
        return bitmap == null ? -1 : bitmap.getWidth();
    }

    @Override
    public synchronized int getIntrinsicHeight() {
        return bitmap == null ? -1 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public synchronized int getOpacity() {
        // Opaque only with a bitmap that has no alpha channel and a fully opaque paint.
        if (bitmap == null || bitmap.hasAlpha() || paint.getAlpha() < 255) {
            return PixelFormat.TRANSLUCENT;
        }
        return PixelFormat.OPAQUE;
    }
}
