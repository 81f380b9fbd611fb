/*
 * ImageView that reads its drawable, padding, background, foreground colour and aspect-ratio flag
 * from XML attributes, and draws the image in one colour through an SRC_IN colour filter. When the
 * aspect-ratio flag is set, onMeasure works out the height from the width using the canvas size of
 * an AvgImage. That AvgImage is built lazily from the current drawable and dropped on every
 * setImageDrawable, so the ratio always follows the image being shown.
 */
package se.synenia.media.reader.avg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import se.synenia.media.reader.R;

/**
 * Shows a one-colour vector image (icons such as close, settings or the quotation mark) painted
 * in the foreground colour, which the reader sets to follow its colour theme.
 */
public class AvgImageView extends AppCompatImageView {

    /**
     * Null until getAvgImage is first called after a drawable change.
     */
    private AvgImage mAvgImage;
    private boolean mFixedAspectRatio = false;

    public AvgImageView(Context context) {
        this(context, null);
    }

    public AvgImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AvgImageView, defStyleAttr, 0);
        try {
            if (ta.hasValue(R.styleable.AvgImageView_src)) {
                // Goes through the override below, which also clears the cached AvgImage.
                setImageDrawable(ta.getDrawable(R.styleable.AvgImageView_src));
            }
            if (ta.hasValue(R.styleable.AvgImageView_avgPadding)) {
                // A single dimension is applied to all four sides.
                int padding = ta.getDimensionPixelSize(R.styleable.AvgImageView_avgPadding, 0);
                setPadding(padding, padding, padding, padding);
            }
            if (ta.hasValue(R.styleable.AvgImageView_backgroundColor)) {
                setBackgroundColor(ta.getColor(R.styleable.AvgImageView_backgroundColor, 0));
            }
            if (ta.hasValue(R.styleable.AvgImageView_foregroundColor)) {
                setColor(ta.getColor(R.styleable.AvgImageView_foregroundColor, 0));
            }
            mFixedAspectRatio = ta.getBoolean(R.styleable.AvgImageView_fixedAspectRatio, false);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            ta.recycle();
        }
        setScaleType(ScaleType.FIT_CENTER);
    }

    public AvgImage getAvgImage() {
        if (mAvgImage == null) {
            mAvgImage = new AvgImage(getDrawable());
        }
        return mAvgImage;
    }

    /**
     * Paints the image in color, keeping its shape (alpha).
     */
    public void setColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clearing the cache makes the next getAvgImage read the new drawable's intrinsic size.
        mAvgImage = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!mFixedAspectRatio) {
            return;
        }
        // The height follows the width so that the image keeps its canvas's aspect ratio.
        AvgImage image = getAvgImage();
        // The width from super.onMeasure is kept; only the height is replaced.
        int width = getMeasuredWidth();
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // Example: width 120 with 10px padding on each side leaves 100 for content; a 24x12 canvas
        // gives 100*12/24 = 50, plus 20 for top and bottom padding = 70. resolveSize then caps
        // this at 60 under AT_MOST 60, and an EXACTLY spec of 80 forces 80.
        int height = Math.round(contentWidth * image.getCanvasHeight() / image.getCanvasWidth())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }
}
