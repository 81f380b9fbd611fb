/*
 * Shrinks its font at layout time so that the text fits the bounds it is being laid out in. The
 * starting size is captured once at construction. Each onLayout pass resets to that size and
 * lowers it one pixel at a time, rebuilding a StaticLayout each time, until both width and height
 * fit or MIN_TEXT_SIZE is reached.
 */
package se.synenia.media.reader.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoResizeTextView extends AppCompatTextView {

    private static final String TAG = "AutoResizeTextView";

    /**
     * A floor in pixels, since sizes are set with COMPLEX_UNIT_PX; it also ends the loop when the
     * text can never fit.
     */
    public static final int MIN_TEXT_SIZE = 20;

    private final float initialTextSize;

    @SuppressWarnings("unused")
    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getTextSize returns pixels, so the size from XML or the style becomes the upper bound
        // for every later layout pass.
        initialTextSize = getTextSize();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With empty text no resizing happens, and the view keeps whatever size the last non-empty
        // layout left.
        if (getText().length() > 0) {

            int availableWidth = right - left;
            int availableHeight = bottom - top;

            // Start from the initial text size, then shrink until the text fits inside the
            // available view space.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, initialTextSize);

            float lineSpacingMultiplier = this.getLineSpacingMultiplier();
            float lineSpacingExtra = this.getLineSpacingExtra();

            // The layout is measured with getPaint(), which setTextSize has just updated, so it
            // reflects the current size.
            Layout layout = new StaticLayout(getText(), getPaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

            float newTextSize = initialTextSize;
            while (layout.getWidth() > availableWidth || layout.getHeight() > availableHeight) {
                // Example: starting at 40px with text that fits first at 32px, this takes 8 steps;
                // if nothing fits, the size stops at 20px and the text overflows.
                if (newTextSize > MIN_TEXT_SIZE) {
                    newTextSize -= 1;
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                    layout = new StaticLayout(getText(), getPaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);
                } else {
                    break;
                }
            }
        }

        // Need to call super onLayout after adjusting the text size so that the new text size gets used; otherwise, the previous
        // size is used.
        super.onLayout(changed, left, top, right, bottom);
    }
}
