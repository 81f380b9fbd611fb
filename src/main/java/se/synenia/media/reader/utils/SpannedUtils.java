/*
 * Returns an upper-cased copy of a styled string that keeps each of its spans.
 */
package se.synenia.media.reader.utils;

import android.text.SpannableString;
import android.text.Spanned;

public class SpannedUtils {

    public static Spanned toUpperCase(Spanned input) {
        Object[] spans = input.getSpans(0, input.length(), Object.class);
        SpannableString convertedString = new SpannableString(input.toString().toUpperCase());
        for (Object span: spans) {
            // Each span keeps its original start and end offsets and is set with no flags.
            convertedString.setSpan(span, input.getSpanStart(span), input.getSpanEnd(span), 0);
        }
        return convertedString;
    }
}
