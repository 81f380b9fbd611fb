/*
 * Shrinks superscript and subscript runs in a SpannableString to 66% size and swaps each subscript
 * span for PrenlySubscriptSpannable, editing the string in place.
 */
package se.synenia.media.reader.model.articlereader

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan

object SuperAndSubScriptStyleAdjuster {
    private fun applyRelativeSizeSpan(spanned: SpannableString, start: Int, end: Int) {
        spanned.setSpan(
            RelativeSizeSpan(0.66f),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun adjustSubscriptSpanStyle(spanned: SpannableString, subscriptSpan: SubscriptSpan) {
        // The bounds are read before removeSpan, because a removed span no longer reports its
        // start and end.
        val start = spanned.getSpanStart(subscriptSpan)
        val end = spanned.getSpanEnd(subscriptSpan)
        spanned.removeSpan(subscriptSpan)
        applyRelativeSizeSpan(spanned, start, end)
        spanned.setSpan(
            PrenlySubscriptSpannable(),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun adjustSuperScriptSpanStyle(
        spanned: SpannableString,
        superscriptSpan: SuperscriptSpan
    ) {
        val start = spanned.getSpanStart(superscriptSpan)
        val end = spanned.getSpanEnd(superscriptSpan)
        applyRelativeSizeSpan(spanned, start, end)
    }

    fun adjustSuperAndSubScriptStyle(spanned: SpannableString) {
        // Each getSpans call returns a snapshot, so spans added inside the loop are not visited
        // again. PrenlySubscriptSpannable extends SubscriptSpan, so a second call on the same
        // string finds the replacements and adds another 0.66 size span each time.
        spanned.getSpans(0, spanned.length, SuperscriptSpan::class.java).forEach {
            adjustSuperScriptSpanStyle(spanned, it)
        }
        spanned.getSpans(0, spanned.length, SubscriptSpan::class.java).forEach {
            adjustSubscriptSpanStyle(spanned, it)
        }
    }
}
