/*
 * Overlay that shows download progress as a bar and a percentage text with a cancel button, and
 * fades in and out by animating its own alpha. show and hide start from the current alpha, so a
 * fade can reverse midway; the view becomes visible when a fade starts and GONE when it ends near
 * zero. Child views are looked up in onFinishInflate, so the layout must contain them and the
 * setters work only after inflation.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;
import se.synenia.media.reader.utils.AnimatedValue;

public class DownloadProgressLayout extends FrameLayout {

    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private TextView mCancelButton;
    private AnimatedValue animatedValue = new AnimatedValue() {
        @Override
        public void onEnd(float value) {
            // Compared against a small threshold rather than zero, so a fade that ends just above
            // 0 still counts as hidden.
            if (value < 0.00001f) {
                setVisibility(GONE);
            }
        }

        @Override
        public void onStart() {
            setVisibility(VISIBLE);
        }

        @Override
        public void onValueUpdated(float value) {
            setAlpha(value);
        }
    };

    public DownloadProgressLayout(Context context) {
        this(context, null);
    }

    public DownloadProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a three-layer bar: a translucent background, then two ClipDrawables over the same
     * filled shape that ProgressBar clips from the left for secondary and primary progress. The
     * ids tie each layer to its role.
     */
    private LayerDrawable createProgressDrawable(int progressColor, int emptyColor) {
        ShapeDrawable back = createShape(emptyColor);
        ShapeDrawable prog = createShape(progressColor);
        ClipDrawable overlay = new ClipDrawable(prog, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        final Drawable[] layers = {
                back,
                new ClipDrawable(prog, Gravity.LEFT, ClipDrawable.HORIZONTAL),
                overlay
        };

        LayerDrawable progressDrawable = new LayerDrawable(layers);
        progressDrawable.setId(0, android.R.id.background);
        progressDrawable.setId(1, android.R.id.secondaryProgress);
        progressDrawable.setId(2, android.R.id.progress);

        return progressDrawable;
    }

    private ShapeDrawable createShape(int filledColor) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setColor(filledColor);

        return drawable;
    }

    public void hide(float duration) {
        // Fades to alpha 0 over duration; onEnd then sets the view GONE.
        animatedValue.from(getAlpha()).to(0.0, duration).animate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        final Typeface robotoFont = Font.LATO.getTypeface(getContext(), FontWeight.REGULAR);

        mProgressBar = findViewById(R.id.progress_bar);
        mProgressText = findViewById(R.id.progress_bar_text);
        mCancelButton = findViewById(R.id.cancel_button);
        // A white fill over a white track with alpha 0x32, that is 50 of 255.
        mProgressBar.setProgressDrawable(createProgressDrawable(Color.WHITE, Color.argb(0x32, 0xFF, 0xFF, 0xFF)));
        mProgressText.setTypeface(robotoFont);
        mCancelButton.setTypeface(robotoFont);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // The text treats progress as a percentage, so 42 shows "42%".
        mProgressText.setText(String.valueOf(progress) + "%");
    }

    public void show(float duration) {
        // Fades to full alpha over duration; onStart makes the view visible first.
        animatedValue.from(getAlpha()).to(1.0, duration).animate();
    }
}
