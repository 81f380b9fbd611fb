/*
 * Switches a window's rotation animation between the standard rotate animation and a non-rotating
 * style. Both public methods pass a constant to one helper. The helper copies the window
 * attributes, sets rotationAnimation and writes them back. Nothing happens if the context yields
 * no window.
 */
package se.synenia.media.reader.base.ui.animation

import android.content.Context
import android.os.Build
import android.view.WindowManager
import se.synenia.media.reader.base.generic.extension.getWindow

class WindowRotationCompat private constructor() {
    companion object {
        private fun setWindowRotationAnimation(context: Context, rotationAnimation: Int) {
            context.getWindow()?.let { window ->
                val lp: WindowManager.LayoutParams = window.attributes
                lp.rotationAnimation = rotationAnimation
                // Reassigning the attributes makes the window apply the change; editing lp alone
                // does not notify it.
                window.attributes = lp
            }
        }


        @JvmStatic
        fun disableSystemRotationAnimation(context: Context) {
            // API 26 and later use seamless rotation; older versions lack that constant and fall
            // back to jump-cut.
            val rotAnim = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS
            } else {
                WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT
            }

            setWindowRotationAnimation(context, rotAnim)
        }

        @JvmStatic
        fun enableSystemRotationAnimation(context: Context) {
            setWindowRotationAnimation(context, WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE)
        }
    }
}
