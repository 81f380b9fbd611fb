/*
 * Paragraph text view for the reader that turns a tap into a character position. A touch listener
 * records the press, drops it if the finger moves more than about 5 dp, and on release maps the
 * point through the text layout to a character offset. That offset is sent to the Reader together
 * with this view's paragraph index. When attached, the view also applies a bottom margin from the
 * customBottomMargin attribute, falling back to the default paragraph spacing, and setSpanned can
 * upper-case the text it is given.
 */
package se.synenia.media.reader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import se.synenia.media.reader.R;
import se.synenia.media.reader.reader.Reader;
import se.synenia.media.reader.utils.SpannedUtils;
import se.synenia.media.reader.utils.ViewUtils;

public class ReaderTextView extends AppCompatTextView {

    private Reader   reader         = null;
    private int      paragraphIndex = 0;
    private boolean  upperCased     = false;
    private CharSequence originalString = null;
    private int       bottomMargin = 0;

    public ReaderTextView(Context context) {
        this(context, null);
    }

    public ReaderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The styled attributes are recycled right after reading, as TypedArray requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReaderTextView);
        bottomMargin = typedArray.getDimensionPixelSize(R.styleable.ReaderTextView_customBottomMargin, context.getResources().getDimensionPixelSize(R.dimen.default_paragraph_spacing));
        typedArray.recycle();
    }

    /**
     * Delegates to the Reader, so init must have been called first; reader is null until then.
     */
    public void clearSelection() {
        reader.clearSelection();
    }

    @Override
    public MovementMethod getDefaultMovementMethod() {
        return LinkMovementMethod.getInstance();
    }

    @Override
    public CharSequence getText() {
        // When originalString is set, it takes precedence over the displayed text, and toString
        // relies on this as well.
        return originalString == null ? super.getText() : originalString;
    }

    public void init(Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // Only layout params that support margins get the bottom margin; the other three margins
        // are kept.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, bottomMargin);
            setLayoutParams(marginLayoutParams);
        }

        OnTouchListener touchListener = new OnTouchListener() {

            // Tap tolerance in pixels: 5 dp, for example 10 px at density 2.
            private double MOVEMENT_THRESHOLD = getResources().getDisplayMetrics().density * 5.0F;

            private ViewUtils.Point touchPoint;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event is consumed except an ACTION_UP that does not complete a valid tap.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchPoint = new ViewUtils.Point(event.getX(), event.getY());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (touchPoint != null) {
                            double dx = Math.abs(event.getX() - touchPoint.x);
                            double dy = Math.abs(event.getY() - touchPoint.y);
                            // Moving beyond the tolerance on either axis turns the gesture into a
                            // drag, and the release is then ignored.
                            if (dx > MOVEMENT_THRESHOLD || dy > MOVEMENT_THRESHOLD) {
                                touchPoint = null;
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (touchPoint != null && getLayout() != null && reader != null) {
                            Layout layout = getLayout();
                            // The press point, not the release point, selects the line and then
                            // the character offset within it.
                            int line = layout.getLineForVertical((int)touchPoint.y);
                            int charIndex = layout.getOffsetForHorizontal(line, (float)touchPoint.x);
                            reader.goToCharacter(paragraphIndex, charIndex);
                            return true;
                        }
                        return false;
                }

                return true;
            }
        };
        setOnTouchListener(touchListener);
    }

    public void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    /**
     * Upper-casing happens here, at set time, so setUpperCased must be called before setSpanned to
     * affect the shown text.
     */
    public void setSpanned(Spanned spanned) {
        Spanned uppercasedSpanned = spanned;
        if (upperCased) {
            uppercasedSpanned = SpannedUtils.toUpperCase(spanned);
        }
        setText(uppercasedSpanned);
    }

    public void setUpperCased(boolean upperCased) {
        this.upperCased = upperCased;
    }

    @Override
    public String toString() {
        return getText().toString();
    }
}
