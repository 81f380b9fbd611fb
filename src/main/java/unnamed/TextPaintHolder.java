/*
 * Holds a TextPaint preset to text size 10, plus a static ThreadLocal shared by all instances.
 */
package unnamed;

import android.text.TextPaint;

public final class TextPaintHolder implements vr0 {
    public static final ThreadLocal threadLocal = new ThreadLocal<>();
    public final TextPaint textPaint = new TextPaint();

    public TextPaintHolder() {
        this.textPaint.setTextSize(10.0f);
    }
}
