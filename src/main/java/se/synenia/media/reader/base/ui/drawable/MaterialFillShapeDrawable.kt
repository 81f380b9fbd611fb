/*
 * Makes the shape's interpolation value also blend its fill across several colors: setFillColor
 * builds an ARGB ValueAnimator over them, and setInterpolation seeks it to that fraction and
 * applies the color as the fill, so timing plays no part. With fewer than two colors there is no
 * animator and the fill stays as set.
 */
package se.synenia.media.reader.base.ui.drawable

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import se.synenia.media.reader.base.ui.animation.ValueAnimatorCompat

/**
 * A drawable with duration-independent linear interpolation between its fill colors.
 */
class MaterialFillShapeDrawable(model: ShapeAppearanceModel): MaterialShapeDrawable(model) {

    private var fillColorAnimator: ValueAnimator? = null

    override fun setFillColor(value: ColorStateList?) {
        super.setFillColor(value)
        // A state list passes only its default color, so any existing blend is dropped.
        setFillColorInternal(*(value?.let { intArrayOf(it.defaultColor) } ?: IntArray(0)))
    }

    fun setFillColor(vararg fillColors: Int) {
        super.setFillColor(fillColors.firstOrNull()?.let(ColorStateList::valueOf))
        // The animator runs over the colors in reverse order.
        val colors = if (fillColors.isEmpty()) fillColors else {
            val size = fillColors.size
            IntArray(size).apply {
                (0..size.dec()).forEach { i ->
                    set(size.dec() - i, fillColors[i])
                }
            }
        }
        setFillColorInternal(*colors)
    }

    private fun setFillColorInternal(vararg fillColors: Int) {
        fillColorAnimator = if (fillColors.size > 1) {
            ValueAnimator.ofArgb(*fillColors)
        } else null
    }

    override fun setInterpolation(interpolation: Float) {
        if (getInterpolation() != interpolation) {
            fillColorAnimator?.run {
                ValueAnimatorCompat.setCurrentFraction(this, interpolation)
                super.setFillColor(ColorStateList.valueOf(this.animatedValue as Int))
            }
        }

        super.setInterpolation(interpolation)
    }
}
