/*
 * Uses Paint.hasGlyph to check whether the string renders as one glyph.
 */
package unnamed;

import android.graphics.Paint;

public abstract class PaintUtils {
    public static boolean hasGlyph(Paint paint, String str) {
        return paint.hasGlyph(str);
    }
}
