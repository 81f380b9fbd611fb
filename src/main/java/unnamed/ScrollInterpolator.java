package unnamed;

import android.animation.TimeInterpolator;

/**
 * Quintic ease-out: starts fast and settles softly at the end of a scroll.
 */
public final class ScrollInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float input) {
        float t = input - 1.0f;
        // E.g. 0 gives 0, 0.5 gives 0.96875, and 1 gives 1.
        return t * t * t * t * t + 1.0f;
    }
}
