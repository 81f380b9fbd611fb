/*
 * Text span that draws one weight of a bundled font. The typeface is resolved once in the
 * constructor through Font.getTypeface and is then set on the paint for both measuring and
 * drawing.
 */
package se.synenia.media.reader.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import se.synenia.media.reader.base.ui.contract.Font;
import se.synenia.media.reader.base.ui.contract.FontWeight;

/**
 * Measures and draws its text in one weight of one of the app's bundled fonts.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypefaceSpan(Context context, Font font, FontWeight weight) {
        // A null context still gets a typeface: the one already loaded for this weight, or else
        // the platform default in the weight's style.
        typeface = font.getTypeface(context, weight);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        // Setting the typeface in both measure and draw keeps the text's width the same as what is
        // drawn; the flag is ORed in so existing paint flags stay set.
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
