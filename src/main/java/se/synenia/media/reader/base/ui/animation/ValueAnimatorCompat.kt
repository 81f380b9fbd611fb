/*
 * Reads and sets a ValueAnimator's progress as a fraction of its duration. On versions without
 * setCurrentFraction, it seeks by play time instead.
 */
package se.synenia.media.reader.base.ui.animation

import android.animation.ValueAnimator
import android.os.Build

class ValueAnimatorCompat private constructor() {
    companion object {
        @JvmStatic
        fun getCurrentFraction(animator: ValueAnimator): Float {
            val duration = animator.duration
            // A zero duration returns 0 rather than dividing by zero; for example, 150 ms played
            // of 300 ms gives 0.5.
            return if (duration > 0) {
                animator.currentPlayTime.toFloat() / duration
            } else 0F
        }

        @JvmStatic
        fun setCurrentFraction(animator: ValueAnimator, fraction: Float) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                animator.setCurrentFraction(fraction)
            } else {
                // Before API 22, the fraction is scaled to milliseconds: 0.5 of 300 ms sets the
                // play time to 150 ms.
                animator.currentPlayTime = (animator.duration * fraction).toLong()
            }
        }
    }
}
