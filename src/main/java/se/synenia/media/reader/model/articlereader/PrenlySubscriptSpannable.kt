/*
 * Subscript span that pushes the baseline down by a third of the paint's ascent, alike when
 * measuring and when drawing.
 */
package se.synenia.media.reader.model.articlereader

import android.text.TextPaint
import android.text.style.SubscriptSpan

class PrenlySubscriptSpannable : SubscriptSpan() {
    /**
     * Ascent is negative, so -30 gives -10, and subtracting it adds 10 to the baseline shift.
     */
    private fun getBaseLineShift(textPaint: TextPaint) = (textPaint.ascent() / 3).toInt()

    override fun updateDrawState(textPaint: TextPaint) {
        textPaint.baselineShift -= getBaseLineShift(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift -= getBaseLineShift(textPaint)
    }
}
