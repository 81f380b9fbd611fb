/*
 * Callbacks for a MotionLayout transition starting, changing progress, firing a trigger and
 * completing, each passed the layout plus integer or float values.
 */
package unnamed;

import androidx.constraintlayout.motion.widget.MotionLayout;

public interface MotionTransitionListener {
    void onTransitionChange(MotionLayout motionLayout, int i, int i2, float f);

    void onTransitionCompleted(MotionLayout motionLayout, int i);

    void onTransitionStarted(MotionLayout motionLayout, int i, int i2);

    void onTransitionTrigger(MotionLayout motionLayout, int i, boolean z, float f);
}
