/*
 * Base for bitmap transformations that checks the requested size, fetches the bitmap pool and the
 * wrapped bitmap, and hands them to the subclass's transform with a concrete width and height. A
 * different bitmap coming back is wrapped in a new pool-backed resource, while the same bitmap
 * returns the input resource untouched.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation
        implements ImageTransformation {
    @Override
    public final Resource transform(Context context, Resource resource, int width, int height) {
        if (ImageUtils.isValid(width, height)) {
            BitmapPool bitmapPool = com.bumptech.glide.a.a(context).b;
            Bitmap bitmap = (Bitmap) resource.get();
            // Integer.MIN_VALUE stands for the original size.
            Bitmap transformedBitmap = this.transform(bitmapPool, bitmap,
                    width == Integer.MIN_VALUE ? bitmap.getWidth() : width,
                    height == Integer.MIN_VALUE ? bitmap.getHeight() : height);
            // A new resource is built only when the subclass produced a different bitmap, so
            // returning the input bitmap keeps the original resource.
            if (!bitmap.equals(transformedBitmap)) {
                return BitmapResource.obtain(transformedBitmap, bitmapPool);
            }
            return resource;
        }
        throw new IllegalArgumentException("Cannot apply transformation on width: " + width + " or height: " + height
                + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }

    public abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
