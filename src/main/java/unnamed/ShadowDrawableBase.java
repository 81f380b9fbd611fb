/*
 * Static helpers for shadow drawables that add a diagonal padding term, f2 × (1 − cos 45°), to a
 * value when the flag is set; for f2 = 10 that term is about 2.93.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class ShadowDrawableBase extends Drawable {
    public static final double COS_45_DEGREES = Math.cos(Math.toRadians(45.0d));

    public static float offsetWithShadow(float f, float f2, boolean z) {
        return z ? (float) ((((double) f2) * (1.0d - COS_45_DEGREES)) + ((double) f)) : f;
    }

    /**
     * The base value is scaled by 1.5 before any offset, so f = 4, f2 = 10 and z true give 6 +
     * 2.93 ≈ 8.93.
     */
    public static float scaleAndOffset(float f, float f2, boolean z) {
        float f3 = f * 1.5f;
        return z ? (float) ((((double) f2) * (1.0d - COS_45_DEGREES)) + ((double) f3)) : f3;
    }
}
