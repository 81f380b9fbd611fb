/*
 * Reads an optional reference view and optional width and height fractions from XML once, in the
 * constructor. onMeasure first lets the base class measure the view. It then replaces the width
 * and/or height with a fraction of the reference view's current size. When only one fraction is
 * given, it derives the other dimension from the drawable's intrinsic aspect ratio.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.ViewUtils;

/**
 * An image view that measures itself to a fraction of a given reference view or given view's parent view.
 */
public class AdaptiveImageView extends AppCompatImageView {
    private final float widthFraction;
    private final float heightFraction;
    /**
     * Separate flags record whether each attribute was given, because 0 is a legal fraction and
     * cannot mark "absent".
     */
    private final boolean hasWidthFraction;
    private final boolean hasHeightFraction;
    private final boolean hasReferenceId;
    private final int referenceId;

    public AdaptiveImageView(Context context) {
        this(context, null);
    }

    public AdaptiveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdaptiveImageView);

        if (ta.hasValue(R.styleable.AdaptiveImageView_reference_view)) {
            this.hasReferenceId = true;

            int resourceId = ta.getResourceId(R.styleable.AdaptiveImageView_reference_view, 0);
            // A zero resource id means the attribute was written as a plain name rather than an id
            // reference; the name is resolved against the app package, and getIdentifier yields 0
            // if no such id exists.
            if (resourceId == 0) {
                String name = ta.getString(R.styleable.AdaptiveImageView_reference_view);
                this.referenceId = getResources().getIdentifier(name, "id", context.getPackageName());
            } else {
                this.referenceId = resourceId;
            }
        } else {
            this.hasReferenceId = false;
            this.referenceId = 0;
        }

        if (ta.hasValue(R.styleable.AdaptiveImageView_width_fraction)) {
            this.hasWidthFraction = true;
            this.widthFraction = ta.getFloat(R.styleable.AdaptiveImageView_width_fraction, 0);
        } else {
            this.hasWidthFraction = false;
            this.widthFraction = 0;
        }

        if (ta.hasValue(R.styleable.AdaptiveImageView_height_fraction)) {
            this.hasHeightFraction = true;
            this.heightFraction = ta.getFloat(R.styleable.AdaptiveImageView_height_fraction, 0);
        } else {
            this.hasHeightFraction = false;
            this.heightFraction = 0;
        }

        // The TypedArray must be recycled after all three attributes are read, because it is a
        // shared, pooled object.
        ta.recycle();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!(hasWidthFraction || hasHeightFraction)) {
            return;
        }

        // The parent is the fallback reference, and it stays in use when no id was given or the
        // lookup returns null.
        View referenceView = (View)getParent();

        if (hasReferenceId) {
            View view = ViewUtils.findViewById(referenceId, this);
            if (view != null) {
                referenceView = view;
            }
        }

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (hasWidthFraction) {
            // getWidth is the reference view's size from its last layout, so it is 0 before that
            // view has been laid out; adding 0.5 rounds, e.g. 333 × 0.5 = 166.5 → 167.
            w = (int) (referenceView.getWidth() * widthFraction + 0.5);
        }
        if (hasHeightFraction) {
            h = (int) (referenceView.getHeight() * heightFraction + 0.5);
        }

        // With both fractions set, the drawable's aspect ratio is ignored.
        if (hasWidthFraction && hasHeightFraction) {
            setMeasuredDimension(w, h);
            return;
        }

        Drawable drawable = getDrawable();
        // Without a drawable, the dimension that has no fraction keeps the value the base class
        // measured.
        if (drawable == null) {
            setMeasuredDimension(w, h);
            return;
        }

        // Example: a 400×200 drawable gives ratio 2, so a width of 300 derives a height of
        // (int)(150 + 0.5) = 150.
        double ratio = (double) drawable.getIntrinsicWidth() / (double) drawable.getIntrinsicHeight();
        if (hasWidthFraction) {
            h = (int) (w / ratio + 0.5);
        } else {
            w = (int) (h * ratio + 0.5);
        }
        setMeasuredDimension(w, h);
    }
}
