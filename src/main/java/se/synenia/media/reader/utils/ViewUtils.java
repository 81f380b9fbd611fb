/*
 * Static helpers for view geometry, sizing, coordinate mapping, measuring and simple drawing.
 * Small mutable value types (Point, Size, SizeF, Margins) carry inputs and results. The fit, fill
 * and bound functions compute aspect-preserving sizes, which makeRect and the center-style helpers
 * then place inside a box as Rects. Coordinate mapping walks a view's parent chain, applying or
 * undoing each view's position, scroll, pivot scale and translation. Unit conversions read display
 * metrics from the application context and fall back to fixed factors when there is no context.
 * The only shared mutable state is the reused point returned by nullPoint().
 */
package se.synenia.media.reader.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.InvalidParameterException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import se.synenia.media.reader.activity.SyneniaReaderApplication;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    public static class Point {
        public double x = 0.0;
        public double y = 0.0;

        public Point() {
        }

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public Point(Point other) {
            x = other.x;
            y = other.y;
        }

        public void set(Point other) {
            x = other.x;
            y = other.y;
        }

        public void set(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            // Delegates to the static formatter so a point and a bare x/y pair print alike.
            return Point.toString(x, y);
        }

        public static String toString(double x, double y) {
            // Locale.ENGLISH keeps '.' as the decimal mark on any device locale, so (1.5, 2)
            // prints as "(1.50, 2.00)".
            return "(" + String.format(Locale.ENGLISH, "%.2f", x) + ", " + String.format(Locale.ENGLISH, "%.2f", y) + ")";
        }
    }

    public static class Size {
        public int width = 0;
        public int height = 0;

        public Size() {}

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void set(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void set(Size other) {
            width = other.width;
            height = other.height;
        }

        /**
         * The int casts truncate toward zero, so a width of 10.9 becomes 10.
         */
        public void set(SizeF other) {
            width = (int) other.width;
            height = (int) other.height;
        }

        @Override
        public String toString() {
            return Size.toString(width, height);
        }

        public static String toString(int width, int height) {
            return width + "x" + height;
        }

        /**
         * Width of this size scaled to fit within maxWidth by maxHeight. A shape wider than the
         * box is limited by the box width, otherwise by its height: 200x100 (ratio 2) in a 100x100
         * box gives 2 > 1, so the width is 100.
         */
        public int getWidthInside(double maxWidth, double maxHeight) {
            double aspectRatio = getAspectRatio();
            return aspectRatio > maxWidth / maxHeight ? (int) maxWidth : (int)(maxHeight * aspectRatio);
        }

        /**
         * Height counterpart of getWidthInside with the same branch test; 200x100 in a 100x100 box
         * gives 100 / 2 = 50.
         */
        public int getHeightInside(double maxWidth, double maxHeight) {
            double aspectRatio = getAspectRatio();
            return aspectRatio > maxWidth / maxHeight ? (int) (maxWidth / aspectRatio) : (int) maxHeight;
        }

        public double getAspectRatio() {
            // Double division does not throw: a zero height gives infinity for a positive width,
            // and NaN when both are zero, and that value then reaches every ratio comparison that
            // uses it.
            return (double)width / (double)height;
        }
    }

    public static class SizeF {
        public double width = 0;
        public double height = 0;

        public SizeF(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public SizeF(Size size) {
            width = size.width;
            height = size.height;
        }

        /**
         * Scales both sides by factor, so a 400x300 size with factor 0.5 becomes 200.00x150.00.
         */
        public SizeF(Size size, double factor) {
            width = size.width * factor;
            height = size.height * factor;
        }

        public void set(double width, double height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return SizeF.toString(width, height);
        }

        public static String toString(double width, double height) {
            return String.format(Locale.ENGLISH, "%.2f", width) + "x" + String.format(Locale.ENGLISH, "%.2f", height);
        }

        public double getAspectRatio() {
            return (double)width / (double)height;
        }
    }

    /**
     * Accessors let generic code read or write one axis of a Point without branching on x versus
     * y.
     */
    public static final PointPropertyModifier pointXModifier = new PointPropertyModifier() {
        public double get(Point point) { return point.x; }
        public void set(Point point, double value) { point.x = value; }
    };

    public static final PointPropertyModifier pointYModifier = new PointPropertyModifier() {
        public double get(Point point) { return point.y; }
        public void set(Point point, double value) { point.y = value; }
    };

    /**
     * A single instance shared by every caller of nullPoint().
     */
    private static final Point nullPoint = new Point(0.0, 0.0);
    /**
     * Resets and returns the same shared instance on every call, so a reference kept by one caller
     * reads zero again after the next call anywhere.
     */
    public static Point nullPoint() {
        nullPoint.set(0.0, 0.0);
        return nullPoint;
    }


    /**
     * Width and height counterparts of the point accessors, for code written once for both axes of
     * a Size.
     */
    public static final SizePropertyModifier sizeWidthModifier = new SizePropertyModifier() {
        public int get(Size size) { return size.width; }
        public void set(Size size, int value) { size.width = value; }
    };

    public static final SizePropertyModifier sizeHeightModifier = new SizePropertyModifier() {
        public int get(Size size) { return size.height; }
        public void set(Size size, int value) { size.height = value; }
    };

    public static class Margins {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public void set(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * Total horizontal margin, left plus right; getY gives the vertical total.
         */
        public int getX() {
            return left + right;
        }

        public int getY() {
            return top + bottom;
        }
    }


    /** Create a Rect with the given bounds */
    public static Rect makeRect(int x, int y, int width, int height) {
        // Converts a top-left origin and an extent into Rect edges: (10, 20, 30, 40) gives left
        // 10, top 20, right 40, bottom 60.
        return new Rect(x, y, x + width, y + height);
    }


    /** Create a Rect with the given bounds, x and y are top left. */
    public static Rect makeRect(int x, int y, Size size) {
        return makeRect(x, y, size.width, size.height);
    }

    public static SizeF fit(SizeF other, double aspectRatio) {
        return fit(other.width, other.height, aspectRatio);
    }

    /**
     * Largest size of the given aspect ratio that fits inside width by height. For 100x50 (ratio
     * 2) and aspect 4, the shape is wider, so the width is kept and the height becomes 25; for
     * aspect 1 the height is kept and the width becomes 50.
     */
    public static SizeF fit(double width, double height, double aspectRatio) {
        return aspectRatio > width / height
                ? new SizeF(width, width / aspectRatio)
                : new SizeF(height * aspectRatio, height);
    }

    public static SizeF fill(SizeF other, double aspectRatio) {
        return fill(other.width, other.height, aspectRatio);
    }

    /**
     * Smallest size of the given aspect ratio that covers width by height, choosing the opposite
     * side to fit. For 100x50 and aspect 4 the height is kept and the width becomes 200,
     * overflowing the box.
     */
    public static SizeF fill(double width, double height, double aspectRatio) {
        return aspectRatio > width / height
                ? new SizeF(height * aspectRatio, height)
                : new SizeF(width, width / aspectRatio);
    }

    /**
     * Returns null when the view has no drawable and 0x0 when the intrinsic size is below one
     * pixel. Drawables without an intrinsic size report -1, which lands in that case.
     */
    public static Size fill(ImageView view, Size maxSize) {
        Drawable drawable = view.getDrawable();
        if (drawable == null)
            return null;

        double w = drawable.getIntrinsicWidth();
        double h = drawable.getIntrinsicHeight();

        if (w < 1.0 || h < 1.0)
            return new Size(0, 0);

        return ViewUtils.boundFill(maxSize, w / h);
    }

    public static Size fit(ImageView view, Size maxSize) {
        Drawable drawable = view.getDrawable();
        if (drawable == null)
            return null;

        double w = drawable.getIntrinsicWidth();
        double h = drawable.getIntrinsicHeight();

        if (w < 1.0 || h < 1.0)
            return new Size(0, 0);

        return ViewUtils.boundFit(maxSize, w / h);
    }

    /**
     * Chooses fill or fit from the scale type. CENTER, MATRIX and FIT_XY match no case and yield
     * null, as does a missing drawable.
     */
    public static Size fitOrFill(ImageView view, Size maxSize) {
        Size result = null;
        switch (view.getScaleType()) {
            case CENTER_CROP:
                result = ViewUtils.fill(view, maxSize);
                break;
            case FIT_START:
            case FIT_CENTER:
            case FIT_END:
            case CENTER_INSIDE:
                result = ViewUtils.fit(view, maxSize);
                break;
        }
        return result;
    }

    public static Size boundFit(Size size, double aspectRatio) {
        return boundFit(size.width, size.height, aspectRatio);
    }

    public static SizeF boundFit(SizeF size, double aspectRatio) {
        return boundFit(size.width, size.height, aspectRatio);
    }

    /**
     * Keeps the side that limits the shape and rounds the other to the nearest pixel (floor of
     * value plus 0.5), capped by the bound. For 100x50 and aspect 1: 1 < 2, so width = min(100,
     * floor(50.5)) = 50 and height stays 50.
     */
    public static Size boundFit(int width, int height, double aspectRatio) {
        double widthF = width;
        double heightF = height;

        return aspectRatio < widthF / heightF
                ? new Size(Math.min(width, (int) Math.floor(heightF * aspectRatio + 0.5)), height)
                : new Size(width, Math.min(height, (int) Math.floor(widthF / aspectRatio + 0.5)));
    }

    /**
     * Same choice as the int version without rounding; Math.min keeps each side within the given
     * size.
     */
    public static SizeF boundFit(double width, double height, double aspectRatio) {
        return aspectRatio < width / height
                ? new SizeF(Math.min(width, height * aspectRatio), height)
                : new SizeF(width, Math.min(height, width / aspectRatio));
    }

    public static Size boundFill(Size size, double aspectRatio) {
        return boundFill(size.width, size.height, aspectRatio);
    }

    public static SizeF boundFill(SizeF size, double aspectRatio) {
        return boundFill(size.width, size.height, aspectRatio);
    }

    /**
     * Branches on the opposite comparison from boundFit, then rounds the computed side and caps it
     * with Math.min, so neither side of the result exceeds the given bounds.
     */
    public static Size boundFill(int width, int height, double aspectRatio) {
        double widthF = width;
        double heightF = height;

        return aspectRatio > widthF / heightF
                ? new Size(Math.min(width, (int) Math.floor(heightF * aspectRatio + 0.5)), height)
                : new Size(width, Math.min(height, (int) Math.floor(widthF / aspectRatio + 0.5)));
    }

    public static SizeF boundFill(double width, double height, double aspectRatio) {
        return aspectRatio > width / height
                ? new SizeF(Math.min(width, height * aspectRatio), height)
                : new SizeF(width, Math.min(height, width / aspectRatio));
    }

    public static Rect center(int left, int top, int right, int bottom, Size size) {
        // Centres size in the box. Integer division truncates, so left 0, right 100 and width 40
        // give x = (100 + 0 - 40) / 2 = 30. An odd leftover puts the extra pixel on the right or
        // bottom.
        return makeRect((right + left - size.width) / 2, (bottom + top - size.height) / 2, size);
    }

    public static Rect center(Rect insideRect, Size size) {
        return center(insideRect.left, insideRect.top, insideRect.right, insideRect.bottom, size);
    }

    public static Rect center(View parent, Rect childBounds) {
        // Uses the parent's own size with origin 0,0, so the result is in the parent's local
        // coordinates and ignores childBounds' position.
        return center(getSizeRect(parent), new Size(childBounds.width(), childBounds.height()));
    }

    public static Rect center(View parent, View child) {
        return center(getSizeRect(parent), getSize(child));
    }

    public static Bitmap drawViewToBitmap(View view, int width, int height, int sampling) {
        return drawViewToBitmap(view, width, height, 0.f, 0.f, sampling);
    }

    public static Bitmap drawViewToBitmap(View view, int width, int height, float transX, float transY, int sampling) {
        // The bitmap is width/sampling by height/sampling, minus the offset also divided by
        // sampling. With width 400, transX 100 and sampling 2 it is 200 - 50 = 150 pixels wide.
        float scale = 1.f / (float)sampling;
        int bmpWidth  = (int) ((float) width * scale - transX / (float)sampling);
        int bmpHeight = (int) ((float) height * scale - transY / (float)sampling);

        // A zero or negative size would make Bitmap.createBitmap throw, so each side is clamped to
        // 1 and the clamp is logged.
        if (bmpWidth <= 0)
        {
            Log.e(TAG, "drawViewToBitmap(): bmpWidth = " + bmpWidth + ", settings to 1.");
            bmpWidth = 1;
        }
        if (bmpHeight <= 0)
        {
            Log.e(TAG, "drawViewToBitmap(): bmpHeight = " + bmpHeight + ", settings to 1.");
            bmpHeight = 1;
        }

        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The translation is applied before the scale, so it is given in bitmap pixels; that is
        // why the offset is divided by sampling. Sampling 1 skips the scale because it would be
        // the identity.
        canvas.translate(-transX / (float)sampling, -transY / (float)sampling);
        if (sampling > 1)
            canvas.scale(scale, scale);

        view.draw(canvas);
        return bitmap;
    }

    public static Rect bottomCenter(int left, int top, int right, int bottom, Size size) {
        // Centred horizontally and resting on the bottom edge; the top argument is not used.
        return makeRect((right + left - size.width) / 2, bottom - size.height, size);
    }

    public static Rect bottomCenter(int left, int top, int right, int bottom, int width, int height) {
        return makeRect((right + left - width) / 2, bottom - height, width, height);
    }

    public static Rect rightCenter(int left, int top, int right, int bottom, Size size) {
        return makeRect(right - size.width, (bottom + top - size.height) / 2, size);
    }

    public static Rect leftCenter(int left, int top, int right, int bottom, Size size) {
        return makeRect(left, (bottom + top - size.height) / 2, size);
    }

    public static Rect topCenter(int left, int top, int right, int bottom, Size size) {
        return makeRect((right + left - size.width) / 2, top, size);
    }

    public static void layout(View view, Rect rect) {
        // Applies rect's edges as the view's layout position in its parent.
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Starts with the transform of the view passed as ancestor and repeats for each parent until
     * the parent is the view passed as child or is not a View. Per step: left + pivot + (x -
     * pivot) * scale + translation - scroll. With left 10, pivot 50, scale 2, translation 5,
     * scroll 0 and x 60, the result is 60 + 20 + 5 = 85.
     */
    public static float toAncestorX(float xInChild, View child, View ancestor) {
        if (child == ancestor)
            return xInChild;

        float scrollX = ancestor.getScrollX();
        float left = ancestor.getLeft();
        float pivotX = ancestor.getPivotX();
        float translationX = ancestor.getTranslationX();
        float scaleX = ancestor.getScaleX();

        float xInParent = (left + pivotX) + (xInChild - pivotX) * scaleX + translationX - scrollX;

        ViewParent parent = ancestor.getParent();
        return parent != child && parent instanceof View
                ? toAncestorX(xInParent, child, (View)parent)
                : xInParent;
    }

    public static float toAncestorY(float yInChild, View child, View ancestor) {
        // Returns the input unchanged when both views are the same; otherwise follows the same
        // steps as toAncestorX on the vertical axis.
        if (child == ancestor)
            return yInChild;

        float scrollY = ancestor.getScrollY();
        float top = ancestor.getTop();
        float pivotY = ancestor.getPivotY();
        float translationY = ancestor.getTranslationY();
        float scaleY = ancestor.getScaleY();

        float yInParent = (top + pivotY) + (yInChild - pivotY) * scaleY + translationY - scrollY;

        ViewParent parent = ancestor.getParent();
        return parent != child && parent instanceof View
                ? toAncestorY(yInParent, child, (View)parent)
                : yInParent;
    }


    /**
     * Maps in place and rejects arrays that are not exactly {x, y}.
     */
    public static void toAncestorCoords(float[] xyInChild, View child, View ancestor) {
        if (xyInChild.length != 2)
            throw new InvalidParameterException("point.length != 2");

        transformToAncestor(xyInChild, child, ancestor);
    }

    /**
     * The inverse of toAncestorCoords: maps a point in ancestor's coordinates to descendant's, in
     * place; the array must hold exactly x and y.
     */
    public static void toDescendantCoords(float[] xyInAncestor, View ancestor, View descendant) {
        if (xyInAncestor.length != 2)
            throw new InvalidParameterException("point.length != 2");

        transformToDescendant(xyInAncestor, ancestor, descendant);
    }

    private static void transformToDescendant(float[] xyInAncestor, View ancestor, View descendant) {
        ViewParent parent = descendant.getParent();

        // The views between ancestor and descendant are undone first, from the top down; the
        // ancestor's own transform is not part of the mapping, as in transformToAncestor.
        if (descendant != ancestor && parent != ancestor && parent instanceof View)
            transformToDescendant(xyInAncestor, ancestor, (View)parent);

        // Undoes this view's transform in reverse order: subtract left, pivot and translation, add
        // scroll back, divide by scale, then restore the pivot. This inverts the per-step formula
        // used when mapping upward. A scale of zero yields infinity or NaN.
        float pivotX = descendant.getPivotX();
        float pivotY = descendant.getPivotY();

        xyInAncestor[0] = (xyInAncestor[0] - descendant.getLeft() - pivotX - descendant.getTranslationX() + descendant.getScrollX()) / descendant.getScaleX() + pivotX;
        xyInAncestor[1] = (xyInAncestor[1] - descendant.getTop() - pivotY - descendant.getTranslationY() + descendant.getScrollY()) / descendant.getScaleY() + pivotY;
    }

    /**
     * Unlike toAncestorX, this applies the starting view's transform before testing for the stop
     * view, so passing the same view for both arguments still maps through that view once.
     */
    private static void transformToAncestor(float[] xyInChild, View child, View ancestor) {
        float scrollX = ancestor.getScrollX();
        float scrollY = ancestor.getScrollY();
        float left = ancestor.getLeft();
        float top = ancestor.getTop();
        float pivotX = ancestor.getPivotX();
        float pivotY = ancestor.getPivotY();
        float translationX = ancestor.getTranslationX();
        float translationY = ancestor.getTranslationY();
        float scaleX = ancestor.getScaleX();
        float scaleY = ancestor.getScaleY();

        float xInParent = (left + pivotX) + (xyInChild[0] - pivotX) * scaleX + translationX - scrollX;
        float yInParent = (top + pivotY) + (xyInChild[1] - pivotY) * scaleY + translationY - scrollY;

        xyInChild[0] = xInParent;
        xyInChild[1] = yInParent;

        ViewParent parent = ancestor.getParent();

        // Stops after applying the transform of the view whose parent is the stop view. If that
        // view is never reached, the walk continues to the root.
        if (ancestor == child || parent == child)
            return;

        if (parent instanceof View)
            transformToAncestor(xyInChild, child, (View)parent);
    }

    /**
     * Overwrites rect with the starting view's bounds (0, 0, width, height); any incoming value is
     * discarded, so the result is that view's box mapped upward.
     */
    public static RectF toAncestorCoords(RectF rect, View child, View ancestor) {
        float ancestorWidth = ancestor.getWidth();
        float ancestorHeight = ancestor.getHeight();
        rect.set(0, 0, ancestorWidth, ancestorHeight);
        return transformToAncestor(rect, child, ancestor);
    }

    public static RectF transformToAncestor(RectF outRect, View child, View ancestor) {
        View ancestorChild = ancestor;

        // Maps only the two corners per view. RectF.set does not reorder edges, so a negative
        // scale leaves left greater than right. If the views are equal the loop does not run and
        // the rect is returned unchanged.
        while (ancestorChild != child) {
            float scrollX = ancestorChild.getScrollX();
            float scrollY = ancestorChild.getScrollY();
            float left = ancestorChild.getLeft();
            float top = ancestorChild.getTop();
            float pivotX = ancestorChild.getPivotX();
            float pivotY = ancestorChild.getPivotY();
            float translationX = ancestorChild.getTranslationX();
            float translationY = ancestorChild.getTranslationY();
            float scaleX = ancestorChild.getScaleX();
            float scaleY = ancestorChild.getScaleY();

            outRect.set((left + pivotX) + (outRect.left - pivotX) * scaleX + translationX - scrollX,
                        (top + pivotY) + (outRect.top - pivotY) * scaleY + translationY - scrollY,
                        (left + pivotX) + (outRect.right - pivotX) * scaleX + translationX - scrollX,
                        (top + pivotY) + (outRect.bottom - pivotY) * scaleY + translationY - scrollY);

            ViewParent ancestorParent = ancestorChild.getParent();
            // A parent that is not a View, such as the root's view parent, ends the walk after the
            // root's transform has been applied.
            if (!(ancestorParent instanceof View))
                break;
            ancestorChild = (View) ancestorParent;
        }

        return outRect;
    }

    public static void enforeReLayout(TextView textView) {
        // getTextSize returns pixels, so restoring with COMPLEX_UNIT_PX gives back the same size
        // whatever unit was first used. Passing through 1 px makes the size change twice.
        float textSize = textView.getTextSize();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    public static ShapeDrawable newShape(Shape shape, int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape) {
            @Override public int getOpacity() {
                // Reporting TRANSLUCENT tells the drawing system the shape may leave transparent
                // pixels, such as the corners around an oval.
                return PixelFormat.TRANSLUCENT;
            }
        };
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }


    public static ShapeDrawable newOvalShape(int color) {
        return newShape(new OvalShape(), color);
    }


    public static ShapeDrawable newRectShape(int color) {
        return newShape(new RectShape(), color);
    }


    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * The from value is ignored; the fade starts from the current alpha. A listener set on
     * view.animate() stays on the shared animator and fires for later animations too unless
     * replaced; it is cleared when runAfter is null.
     */
    public static void animateAlpha(View view, float from, float to, int duration, final Runnable runAfter) {
        ViewPropertyAnimator animator = view.animate()
                .alpha(to)
                .setDuration(duration);

        if (runAfter != null) {
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    runAfter.run();
                }
            });
        } else {
            animator.setListener(null);
        }
    }

    public static Size getMeasuredSize(View view) {
        return new Size(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Each axis is resolved separately from its spec and the matching parent length.
     */
    public static Size getMeasuredSize(int widthMeasureSpec, int heightMeasureSpec, int parentWidth, int parentHeight) {
        return new Size(getMeasuredDimension(widthMeasureSpec, parentWidth),
                        getMeasuredDimension(heightMeasureSpec, parentHeight));
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Says whether child extents are combined along an axis by maximum or by sum.
     */
    public enum MeasureFunction {
        MAX_VALUE,
        SUM_VALUE
    }

    public static MeasureFunction sumFunc() {
        return MeasureFunction.SUM_VALUE;
    }

    public static MeasureFunction maxFunc() {
        return MeasureFunction.MAX_VALUE;
    }

    /**
     * True picks SUM_VALUE; maxOrSumFunc returns the opposite choice for the same flag.
     */
    public static MeasureFunction sumOrMaxFunc(boolean vertical) {
        return vertical ? MeasureFunction.SUM_VALUE : MeasureFunction.MAX_VALUE;
    }

    public static MeasureFunction maxOrSumFunc(boolean vertical) {
        return vertical ? MeasureFunction.MAX_VALUE : MeasureFunction.SUM_VALUE;
    }

    /**
     * AT_MOST takes the smaller of parent and spec (spec 300, parent 500 gives 300), EXACTLY takes
     * the spec size, and UNSPECIFIED falls back to the parent length.
     */
    public static int getMeasuredDimension(int measureSpec, int parentDimension) {
        final int specSize = View.MeasureSpec.getSize(measureSpec);
        final int specMode = View.MeasureSpec.getMode(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.AT_MOST :
                return Math.min(parentDimension, specSize);
            case View.MeasureSpec.EXACTLY :
                return specSize;
            default:
                return parentDimension;
        }
    }

    /**
     * Searches viewTree's subtree first, then climbs one ancestor at a time. At each level it
     * searches the subtrees of the siblings of the branch it came from, in child index order. For
     * that branch it checks only the root's id, since its subtree was already searched. The
     * nearest match wins, and null means no view in the window has the id.
     */
    public static View findViewById(int id, View viewTree) {
        View result = viewTree.findViewById(id);
        if (result != null)
            return result;

        Object child = viewTree;

        for ( ViewParent parent = viewTree.getParent();
              parent != null;
              child = parent, parent = parent.getParent() )
        {
            // continue still runs the loop update, so child advances to this parent before the
            // next level is checked.
            if (! (parent instanceof ViewGroup) )
                continue;

            ViewGroup vg = (ViewGroup) parent;
            for (int i = 0, count = vg.getChildCount(); i < count; i++) {
                View nextChild = vg.getChildAt(i);
                if (nextChild == child) {
                    if (nextChild.getId() == id)
                        return nextChild;

                    continue;
                }

                result = nextChild.findViewById(id);
                if (result != null)
                    return result;
            }
        }
        return null;
    }

    /** Convert screen pixels to millimeters. */
    public static double pxToMm(double px) {
        // Millimetres = px * 25.4 / xdpi; 320 px at 320 dpi is 25.4 mm. Without a context, 160 dpi
        // is assumed.
        DisplayMetrics metrics = ViewUtils.getDisplayMetrics();
        double xDpi = metrics == null ? 160.0 : metrics.xdpi;
        return px * 25.4 / xDpi;
    }


    /** Convert dp to screen pixels. */
    public static double dpToPx(double dp) {
        return displayDensity() * dp;
    }

    /** Convert screen pixels to dp. */
    public static double pxToDp(double px) {
        return px / displayDensity();
    }

    /** Convert screen pixels to dp. */
    public static double pxToDp(int px) {
        return (double)px / displayDensity();
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at factor 2, 10 dp gives 20.5,
     * which truncates to 20.
     */
    public static int dpToPx(int dp) {
        return (int)(displayDensity() * (double)dp + 0.5);
    }


    /**
     * Uses scaledDensity, which includes the user's font scale, and returns px unchanged when no
     * context is available; spToPx mirrors it.
     */
    public static double pxToSp(double px) {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics == null ? px : px / metrics.scaledDensity;
    }


    public static double spToPx(double sp) {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics == null ? sp : sp * metrics.scaledDensity;
    }


    /**
     * Returns null until the application context exists; each conversion above then uses its own
     * fallback.
     */
    public static DisplayMetrics getDisplayMetrics() {
        Context context = SyneniaReaderApplication.getContext();

        return context == null ? null : context.getResources().getDisplayMetrics();
    }

    public static double displayDensity() {
        DisplayMetrics metrics = ViewUtils.getDisplayMetrics();
        // The factor comes from the horizontal dpi over 160, not from DisplayMetrics.density, so
        // 320 xdpi gives 2.0; without metrics it is 1.0.
        return metrics == null ? 1.0 : metrics.xdpi / 160.0f;
    }


    public static void getMargins(View view, Margins outMargins) {
        // Zeroing first means null layout params, or params without margins, report all margins as
        // 0.
        outMargins.set(0, 0, 0, 0);

        ViewGroup.LayoutParams lp = view.getLayoutParams();

        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;

            outMargins.left = mlp.leftMargin;
            outMargins.top = mlp.topMargin;
            outMargins.right = mlp.rightMargin;
            outMargins.bottom = mlp.bottomMargin;
        }
    }


    public static boolean isInsideView(View view, int x, int y) {
        int[] viewRect = new int[2];
        // The position is taken from the screen, so x and y must be screen coordinates as well.
        // The right and bottom edges are exclusive.
        view.getLocationOnScreen(viewRect);

        int left   = viewRect[0];
        int top    = viewRect[1];
        int right  = left + view.getWidth();
        int bottom = top  + view.getHeight();

        return x >= left && x < right && y >= top && y < bottom;
    }


    public static Rect imageRect(ImageView imageView) {
        // Maps the drawable's bounds through the image matrix into the view's coordinates. A
        // drawable is required, and the edges are truncated to ints.
        Matrix matrix = imageView.getImageMatrix();
        Drawable drawable = imageView.getDrawable();

        RectF box = new RectF(drawable.getBounds());
        matrix.mapRect(box);

        return new Rect((int) box.left,
                        (int) box.top,
                        (int) box.right,
                        (int) box.bottom);
    }


    public static Size getImageSize(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null)
            return null;
        double intrWidth = drawable.getIntrinsicWidth();
        double intrHeight = drawable.getIntrinsicHeight();
        // Intrinsic sizes of -1, for drawables without one, are clamped to 0.
        return new Size(Math.max(0, (int)intrWidth), Math.max(0, (int)intrHeight));
    }

    public static Rect getSizeRect(View view) {
        return new Rect(0, 0, view.getWidth(), view.getHeight());
    }

    public static Size getSize(View view) {
        return new Size(view.getWidth(), view.getHeight());
    }

    /**
     * WRAP_CONTENT becomes AT_MOST the parent length, MATCH_PARENT becomes EXACTLY the parent
     * length, and any other value is an exact pixel length: 120 gives EXACTLY 120.
     */
    public static int makeChildMeasureSpec(int childLayoutLength, int parentMeasuredLength) {
        int mode, size;
        if (childLayoutLength == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.AT_MOST;
            size = parentMeasuredLength;
        } else if (childLayoutLength == ViewGroup.LayoutParams.MATCH_PARENT) {
            mode = View.MeasureSpec.EXACTLY;
            size = parentMeasuredLength;
        } else {
            mode = View.MeasureSpec.EXACTLY;
            size = childLayoutLength;
        }
        return View.MeasureSpec.makeMeasureSpec(size, mode);
    }

    public static int makeHeightSpec(View child, int measuredHeight) {
        // Requires the child to have layout params; their height chooses the spec mode.
        return makeChildMeasureSpec(child.getLayoutParams().height, measuredHeight);
    }

    /**
     * Axis accessor used by pointXModifier and pointYModifier.
     */
    public interface PointPropertyModifier {
        double get(Point editableType);
        void set(Point editableType, double value);
    }

    public interface SizePropertyModifier {
        int get(Size editableType);
        void set(Size editableType, int value);
    }

    /**
     * Reads one int property from a view, letting a caller pick which property to read.
     */
    public interface ViewPropertyReader {
        int get(View view);
    }
}
