/*
 * Draws a row of dots for a paged view, marking the current dot in the selected color and drawing
 * the others in the default color, faded by their distance from it when fadeEdges is set. The
 * measured width is one dot plus its spacing per dot. setCurrentDot redraws the dots and
 * translates the whole view so that the current dot's center lands where the view's horizontal
 * middle was, optionally with a short slide animation.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.ColorUtils;

public class DotIndicator extends View {
    private ShapeDrawable drawable = new ShapeDrawable();
    private int dotSpacing;
    private int dotSize;
    private int numberOfDots = 0;
    private int currentDot = 0;
    private int selectedColor = Color.DKGRAY;
    private int defaultColor = Color.GRAY;
    private boolean fadeEdges = true;
    private boolean animated = true;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        drawable.getPaint().setAntiAlias(true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DotIndicator);

        // Both sizes are in pixels; 20 and 8 are raw pixel fallbacks used when the attributes are
        // missing.
        dotSize = ta.getDimensionPixelSize(R.styleable.DotIndicator_dot_size, 20);
        dotSpacing = ta.getDimensionPixelSize(R.styleable.DotIndicator_dot_spacing, 8);

        selectedColor = ta.getColor(R.styleable.DotIndicator_dot_color_selected, Color.GRAY);
        defaultColor = ta.getColor(R.styleable.DotIndicator_dot_color_default, Color.DKGRAY);
        animated = ta.getBoolean(R.styleable.DotIndicator_animated, true);
        fadeEdges = ta.getBoolean(R.styleable.DotIndicator_fade_edges, true);

        ta.recycle();
    }

    private void updateOffset(boolean animate) {
        int offset = getWidth() / 2;
        if (!animated) {
            // When animation is off, the view is shifted by a fixed half spacing (e.g. 8 → -4)
            // whatever the current dot is.
            setTranslationX(-dotSpacing / 2);
            return;
        }
        // Example: 10 dots of size 20 with spacing 8 give width 280 and offset 140; dot 2 is
        // centered at 74, so the translation is 66.
        int translation = offset - getCurrentDotOffset();

        if (animate) {
            animate().translationX(translation).setDuration(100).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // After the slide, the view is hidden only when offset is 0, which happens
                    // when the width is under 2px, such as before layout or with no dots.
                    animate().alpha(offset == 0 ? 0 : 1);
                }
            });
        } else {
            setTranslationX(translation);
        }
    }

    public int getCurrentDotOffset() {
        // This is the same center x that onDraw uses for dot currentDot, so the translation lines
        // up with the drawn circle.
        return ((currentDot + 1) * (dotSize + dotSpacing)) - dotSize / 2;
    }

    @Override
    public int getMinimumWidth() {
        // onMeasure uses this as the width regardless of the width spec.
        return (dotSize + dotSpacing) * numberOfDots;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewHeight = getHeight();
        int viewPadding = dotSize + dotSpacing;

        for (int i = 0; i < numberOfDots; i++) {
            float alpha = 1;
            // Example: alpha = max(0, 0.5 − 0.06 × distance), so a neighbour gets 0.44, distance 8
            // gets 0.02, and distance 9 or more gets 0.
            double progress = Math.abs(i - currentDot) * 0.06;

            // Without fadeEdges, every unselected dot passes alpha 1 to ColorUtils.setAlpha.
            if (fadeEdges) alpha = (float) Math.max(0, 0.5 - progress);

            Paint p = drawable.getPaint();
            p.setColor(i == currentDot ? selectedColor : ColorUtils.setAlpha(defaultColor, alpha));
            canvas.drawCircle((i + 1) * viewPadding - dotSize / 2, viewHeight / 2f, dotSize / 2f, p);
        }

        // The ShapeDrawable is drawn with fully transparent paint, so it adds nothing visible over
        // the circles.
        drawable.getPaint().setColor(0x00000000);
        drawable.draw(canvas);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // The height is the spec size under EXACTLY, min(15, spec size) under AT_MOST, and 15
        // pixels under UNSPECIFIED.
        int minHeight = 15;

        int calculatedHeight = minHeight;
        int specMode = MeasureSpec.getMode(heightSpec);
        int specSize = MeasureSpec.getSize(heightSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY: {
                calculatedHeight = specSize;
                break;
            }
            case MeasureSpec.AT_MOST: {
                calculatedHeight = Math.min(minHeight, specSize);
                break;
            }
        }

        setMeasuredDimension(getMinimumWidth(), calculatedHeight);
    }

    public void setCurrentDot(int currentDot, boolean animate) {
        // The index is not checked against numberOfDots, so an out-of-range value leaves every dot
        // unselected and offsets the view past the row.
        this.currentDot = currentDot;
        invalidate();
        updateOffset(animate);
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setNumberOfDots(int dots) {
        this.numberOfDots = dots;
        // The measured width follows the number of dots.
        requestLayout();
        invalidate();
        // Realigns without animation, but getWidth still reports the width from the last layout
        // until the requested layout has run.
        updateOffset(false);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }
}
