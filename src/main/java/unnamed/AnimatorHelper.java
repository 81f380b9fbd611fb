/*
 * Static helper that forwards the auto-cancel flag to the given ObjectAnimator.
 */
package unnamed;

import android.animation.ObjectAnimator;

public abstract class AnimatorHelper {
    public static void setAnimatorAutoCancel(ObjectAnimator objectAnimator, boolean z) {
        objectAnimator.setAutoCancel(z);
    }
}
