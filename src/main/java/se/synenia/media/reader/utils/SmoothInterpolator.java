/*
 * Maps animation progress through a CubicBezier built from eight coordinates, dividing its getX
 * result by a scale unit.
 */
package se.synenia.media.reader.utils;

import android.animation.TimeInterpolator;

import se.synenia.media.reader.math.CubicBezier;

public class SmoothInterpolator implements TimeInterpolator {
    private final CubicBezier bezier;
    private final float unit;

    public SmoothInterpolator() {
        this.bezier = new CubicBezier(0.0, 0.0, 0.2, 1.0, 1.0, 1.0, 1.0, 0.0);
        this.unit = 1f;
    }

    public SmoothInterpolator(float start, float middle, float end) {
        float r0 = Math.abs(middle - start);
        float r1 = Math.abs(end - middle);

        // Example: start 0, middle 3 and end 4 give r0 3, r1 1 and unit 3; equal inputs make unit
        // 0, and getInterpolation then returns its input unchanged.
        unit = Math.max(r0, r1);
        this.bezier = new CubicBezier(0.0, 0.0, r0, unit, r0 + unit + r1, unit, unit, 0.0);
    }

    @Override
    public float getInterpolation(float input) {
        if (unit == 0f) {
            return input;
        }
        return (float)bezier.getX(input) / unit;
    }
}
