package se.synenia.media.reader.base.ui.animation

import android.animation.ValueAnimator
import android.content.Context
import se.synenia.media.reader.base.generic.extension.getWindow

/**
 * This animator is used to animate status bar colors.
 *
 * This class require a context (Most likely an activity reference)
 */
class StatusBarColorAnimator(
    context: Context,
    val originColor: Int,
    vararg targetColors: Int,
) {
    /**
     * Null when the context has no window, in which case updates change nothing.
     */
    private val window = context.getWindow()
    /**
     * Needs at least one target color; the origin color is the first keyframe.
     */
    private val animator = ValueAnimator.ofArgb(originColor, *targetColors).apply {
        addUpdateListener {
            // Written on every frame, so the status bar follows the animation.
            window?.statusBarColor = it.animatedValue as Int
        }
    }

    fun addUpdateListener(listener: ValueAnimator.AnimatorUpdateListener) {
        animator.addUpdateListener(listener)
    }

    fun cancel() {
        animator.cancel()
    }

    /**
     * Computed from play time over duration; returns 0 when the duration is zero.
     */
    fun getCurrentFraction() = ValueAnimatorCompat.getCurrentFraction(animator)

    fun setCurrentFraction(fraction: Float) {
        ValueAnimatorCompat.setCurrentFraction(animator, fraction)
    }

    fun end() {
        animator.end()
    }

    /**
     * Reads and writes go straight to the wrapped animator.
     */
    var duration: Long by animator::duration

    fun pause() {
        animator.pause()
    }

    /**
     * This also drops the listener that paints the status bar, so later frames stop recoloring it.
     */
    fun removeAllUpdateListeners() {
        animator.removeAllUpdateListeners()
    }

    fun removeUpdateListener(listener: ValueAnimator.AnimatorUpdateListener) {
        animator.removeUpdateListener(listener)
    }

    fun start() {
        animator.start()
    }

    companion object {
        /**
         * Statusbar colors rely on a window, which obviously lives in an activity context.
         *
         * @return The status bar color if it could be found, null otherwise.
         */
        @JvmStatic
        fun getCurrentStatusBarColor(ctx: Context): Int? = ctx.getWindow()?.statusBarColor

        /**
         * Shorthand for creating a new instance of StatusBarColorAnimator class
         *
         * @return a statusbar color animator
         */
        @JvmStatic
        fun ofArgb(context: Context, currentColor: Int, vararg targetColors: Int) =
            StatusBarColorAnimator(context, currentColor, *targetColors)
    }
}
