package se.synenia.media.reader.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * A background box with a drop shadow and an optional selection border. The box is inset from the
 * bounds by the adapter's spread on every edge that has a shadow or a selection; the inset area
 * holds the shadow, or the border when the edge is selected. Edges are indexed left, top, right,
 * bottom.
 */
public class BoxShadowDrawable extends Drawable {

    /**
     * Tells the drawable which edges get a shadow or a selection border. The arrays are read on
     * every draw, so they may follow the state of the view.
     */
    public interface Adapter {
        /**
         * Vertical shadow shift in pixels, passed as dy to setShadowLayer; a positive value moves
         * the shadow down.
         */
        int getOffset();

        /**
         * Blur radius of the shadow. At 0 or below, draw clears the shadow layer and only the box
         * is drawn.
         */
        int getSize();

        /**
         * Width of the inset on every edge that has a shadow or a selection. It is also what
         * getPadding reports.
         */
        int getSpread();

        /**
         * Four entries: left, top, right, bottom. May return null, which means no edge is selected
         * and no border is drawn.
         */
        boolean[] queryEnabledSelectionEdges();

        /**
         * Four entries: left, top, right, bottom. Must not be null: draw and getPadding index it
         * without a check.
         */
        @NonNull
        boolean[] queryEnabledShadowEdges();
    }

    /**
     * offset moves the shadow down, size is its blur radius and spread the room kept for it
     * around the box. Shadows are on all edges; selection on all edges or none.
     */
    public static class StandardAdapter implements Adapter {
        protected final boolean[] selectionEdges = new boolean[4];
        protected final boolean[] shadowEdges = new boolean[]{true, true, true, true};
        private final int offset;
        private final int size;
        private final int spread;

        public StandardAdapter(int offset, int size, int spread) {
            this(offset, size, spread, false);
        }

        public StandardAdapter(int offset, int size, int spread, boolean selected) {
            this.offset = offset;
            this.size = size;
            this.spread = spread;
            // Selection is all or nothing here: every edge takes the same value.
            for (int i = 0; i < selectionEdges.length; i++) {
                selectionEdges[i] = selected;
            }
        }

        @Override
        public int getOffset() {
            return offset;
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public int getSpread() {
            return spread;
        }

        @Override
        public boolean[] queryEnabledSelectionEdges() {
            return selectionEdges;
        }

        @NonNull
        @Override
        public boolean[] queryEnabledShadowEdges() {
            return shadowEdges;
        }
    }

    private final int backgroundColor;
    private final int shadowColor;
    private final int selectionColor;
    private final Adapter adapter;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint();
    private final RectF box = new RectF();
    private final Rect clip = new Rect();
    /**
     * Drawable alpha from 0 to 255. It is applied on top of the background colour's own alpha.
     */
    private int alpha = 255;

    public BoxShadowDrawable(int backgroundColor, int shadowColor, int selectionColor, Adapter adapter) {
        this.backgroundColor = backgroundColor;
        this.shadowColor = shadowColor;
        this.selectionColor = selectionColor;
        this.adapter = adapter;
        boxPaint.setStyle(Paint.Style.FILL);
        selectionPaint.setStyle(Paint.Style.FILL);
        selectionPaint.setColor(selectionColor);
    }

    /**
     * A box with a shadow of the given offset and size on every edge and no selection border.
     */
    public BoxShadowDrawable(int backgroundColor, int shadowColor, int offset, int size) {
        // A selection colour of 0 turns the border off. Spread equals size, so the inset is
        // exactly as wide as the blur. For example, size 8 insets the box 8 px on each edge.
        this(backgroundColor, shadowColor, 0, new StandardAdapter(offset, size, size));
    }

    private boolean isInset(int edge, boolean[] shadowEdges, boolean[] selectionEdges) {
        return shadowEdges[edge] || (selectionEdges != null && selectionEdges[edge]);
    }

    private void computeBox(Rect bounds, boolean[] shadowEdges, boolean[] selectionEdges) {
        final int spread = adapter.getSpread();
        box.set(bounds);
        if (isInset(0, shadowEdges, selectionEdges)) box.left += spread;
        if (isInset(1, shadowEdges, selectionEdges)) box.top += spread;
        if (isInset(2, shadowEdges, selectionEdges)) box.right -= spread;
        if (isInset(3, shadowEdges, selectionEdges)) box.bottom -= spread;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        final boolean[] shadowEdges = adapter.queryEnabledShadowEdges();
        final boolean[] selectionEdges = adapter.queryEnabledSelectionEdges();
        computeBox(bounds, shadowEdges, selectionEdges);
        // Bounds narrower than two spreads give an empty box. For example, a width of 20 with a
        // spread of 10 leaves 0, and then neither the shadow nor the border is drawn.
        if (box.isEmpty()) return;

        // The shadow is cut off at the box on edges without one, e.g. between the two pages of a
        // spread.
        clip.set(bounds);
        // Rounded because the clip is an integer Rect while the box is a float RectF.
        if (!shadowEdges[0]) clip.left = Math.round(box.left);
        if (!shadowEdges[1]) clip.top = Math.round(box.top);
        if (!shadowEdges[2]) clip.right = Math.round(box.right);
        if (!shadowEdges[3]) clip.bottom = Math.round(box.bottom);

        boxPaint.setColor(backgroundColor);
        // Must come after setColor, which overwrites the alpha. For example, a background alpha of
        // 200 with a drawable alpha of 128 gives 200 * 128 / 255 = 100.
        boxPaint.setAlpha(Color.alpha(backgroundColor) * alpha / 255);
        final int size = adapter.getSize();
        if (size > 0) {
            // dx is 0, so the shadow only ever moves vertically.
            boxPaint.setShadowLayer(size, 0, adapter.getOffset(), shadowColor);
        } else {
            boxPaint.clearShadowLayer();
        }
        // Save and restore keep this clip away from the selection border drawn next.
        canvas.save();
        canvas.clipRect(clip);
        canvas.drawRect(box, boxPaint);
        canvas.restore();

        // A selection colour of 0 is fully transparent and disables the border. The shadow is
        // still drawn.
        if (selectionColor == 0 || selectionEdges == null) return;
        // The border fills the inset of each selected edge, corners included.
        if (selectionEdges[0]) canvas.drawRect(bounds.left, bounds.top, box.left, bounds.bottom, selectionPaint);
        if (selectionEdges[1]) canvas.drawRect(bounds.left, bounds.top, bounds.right, box.top, selectionPaint);
        if (selectionEdges[2]) canvas.drawRect(box.right, bounds.top, bounds.right, bounds.bottom, selectionPaint);
        if (selectionEdges[3]) canvas.drawRect(bounds.left, box.bottom, bounds.right, bounds.bottom, selectionPaint);
    }

    /**
     * The view's content goes inside the box, so the shadow and border stay visible around it.
     */
    @Override
    public boolean getPadding(@NonNull Rect padding) {
        final int spread = adapter.getSpread();
        final boolean[] shadowEdges = adapter.queryEnabledShadowEdges();
        final boolean[] selectionEdges = adapter.queryEnabledSelectionEdges();
        padding.set(
                isInset(0, shadowEdges, selectionEdges) ? spread : 0,
                isInset(1, shadowEdges, selectionEdges) ? spread : 0,
                isInset(2, shadowEdges, selectionEdges) ? spread : 0,
                isInset(3, shadowEdges, selectionEdges) ? spread : 0);
        // Padding is always written, all zeros when there is no inset. It is reported as present
        // only when spread > 0.
        return spread > 0;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // The selection colour is fixed, so its alpha is scaled here once. The box colour is reset
        // on every draw, so it is scaled in draw.
        selectionPaint.setAlpha(Color.alpha(selectionColor) * alpha / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        boxPaint.setColorFilter(colorFilter);
        selectionPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, because the shadow and the uncovered inset are partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
