package se.synenia.media.reader.avg;

import android.graphics.drawable.Drawable;

/**
 * The vector image shown by an AvgImageView; its canvas is the size the image was drawn on, and
 * gives the image's aspect ratio.
 */
public class AvgImage {
    private final float mCanvasWidth;
    private final float mCanvasHeight;

    public AvgImage(Drawable drawable) {
        // A drawable without an intrinsic size (a plain colour, or none) has a square canvas.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The size is read once; AvgImageView drops this object whenever its drawable is
            // replaced.
            mCanvasWidth = drawable.getIntrinsicWidth();
            mCanvasHeight = drawable.getIntrinsicHeight();
        } else {
            // A 1×1 canvas gives an aspect ratio of 1 and keeps the division in AvgImageView's
            // onMeasure from dividing by zero.
            mCanvasWidth = 1;
            mCanvasHeight = 1;
        }
    }

    public float getCanvasWidth() {
        return mCanvasWidth;
    }

    public float getCanvasHeight() {
        return mCanvasHeight;
    }
}
