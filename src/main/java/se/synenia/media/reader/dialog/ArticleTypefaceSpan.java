/*
 * Text span that sets one given typeface on the paint for both measuring and drawing, so line
 * breaks are worked out with the same font that is drawn.
 */
package se.synenia.media.reader.dialog;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Measures and draws its text in the article typeface the reader settings chose.
 */
public class ArticleTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public ArticleTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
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
        paint.setTypeface(typeface);
        // ORing adds subpixel positioning and keeps every flag the paint already had.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
