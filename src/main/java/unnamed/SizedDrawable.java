/*
 * Layouts size the view by the given width and height, while the wrapped drawable still does all
 * the drawing.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

/**
 * Draws the wrapped drawable but reports the given intrinsic size.
 */
public final class SizedDrawable extends DrawableWrapperCompat {
    private final int width;
    private final int height;

    /**
     * A size of -1 reports no intrinsic size, as Drawable defines it; other values pass through
     * unchecked.
     */
    public SizedDrawable(Drawable drawable, int width, int height) {
        super(drawable);
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
