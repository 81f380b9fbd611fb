/*
 * Abstract Interpolator whose subclasses must also report a float progress value.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class ProgressInterpolator implements Interpolator {
    public abstract float getProgress();
}
