package se.synenia.media.reader.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable

import java.nio.ByteBuffer
import java.security.MessageDigest

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

/**
 * A bitmap transformation that draws a color
 * gradient over the top and bottom of the image.
 *
 * By default adds a "black" gradient.
 *
 * Red, Green, Blue, Alpha ints describe the full spectrum of colors.
 * RGB is a 24-bit representation.
 *
 * To represent that in a single integer, move the bits over
 * 8 bits for each color component, and OR them together.
 *
 * `int gradientEndColor = (r << 16) | (g << 8) | b;`
 *
 * To include an alpha component, move the alpha over an
 * additional 8 bits (24) and OR the result with the 24-bit RGB representation.
 *
 * `int gradientEndColor = (alpha << 24) | (r << 16) | (g << 8) | b;`
 */
class TopBottomGradientTransformation
/**
 * Constructor
 * @param colors Colors from which the GradientDrawable draws a gradient, from top to bottom.
 */
    (private vararg val colors: Int) : BitmapTransformation() {

    /**
     * Default constructor
     */
    constructor() : this(Color.BLACK, Color.TRANSPARENT)

    // Packs each color as a 4-byte big-endian int, so two colors give 8 bytes; these bytes feed
    // the disk cache key.
    private val colorBytes : ByteArray by lazy {
        val colorsBuffer = ByteBuffer.allocate(Integer.BYTES * colors.size)
        colors.forEach { i -> colorsBuffer.putInt(i) }
        colorsBuffer.array()
    }

    // Hashes the key string together with the color contents, matching equals, which compares
    // colors by content rather than by array identity.
    private val hashCodeValue : Int by lazy {
        arrayOf(KEY, colors).contentDeepHashCode()
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val gradientFraction = toGradientFraction(toTransform.height)
        val srcBounds = Rect(0, 0, toTransform.width, toTransform.height)

        // Draw a gradient from the top edge of the bitmap down to gradientFraction
        val topGradientDrawable = buildGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM)
        topGradientDrawable.setBounds(
            srcBounds.left, srcBounds.top,
            srcBounds.right, gradientFraction
        )
        // Draw a gradient from the bottom edge of the bitmap up by gradientFraction
        val bottomGradientDrawable = buildGradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP)
        // The bottom band mirrors the top one, spanning the last gradientFraction rows.
        bottomGradientDrawable.setBounds(
            srcBounds.left,
            srcBounds.bottom - gradientFraction,
            srcBounds.right,
            srcBounds.bottom
        )

        // The lock is held while drawing into the pooled bitmap and released in finally, even if
        // drawing throws.
        TransformationUtils.getBitmapDrawableLock().lock()
        val result: Bitmap
        try {
            // Build a resulting bitmap
            result = pool.get(
                toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888
            )
            // Keeps the source's alpha setting on the pooled bitmap.
            result.setHasAlpha(toTransform.hasAlpha())

            // The input transformed bitmap is the background for the result bitmap.
            val canvas = Canvas(result)
            canvas.drawBitmap(toTransform, null, srcBounds, PAINT_DEFAULT)

            // Then the top and bottom sides are overdrawn by the gradients from top and bottom.
            topGradientDrawable.draw(canvas)
            bottomGradientDrawable.draw(canvas)

            // Detaches the canvas from the result before it is returned.
            canvas.setBitmap(null)

        } finally {
            TransformationUtils.getBitmapDrawableLock().unlock()
        }
        return result
    }

    @Suppress("SameParameterValue")
    private fun buildGradientDrawable(orientation: GradientDrawable.Orientation) : GradientDrawable {
        // Both drawables share the same color list; only the orientation differs, which flips the
        // gradient.
        val gradientDrawable = GradientDrawable(orientation, colors)
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        return gradientDrawable
    }

    // Two instances are equal only when their color arrays hold the same values in the same order.
    override fun equals(other: Any?): Boolean {
        return other is TopBottomGradientTransformation && colors.contentEquals(other.colors)
    }

    override fun hashCode(): Int {
        return hashCodeValue
    }

    override fun toString(): String = KEY + colors

    // The key bytes and the color bytes both go into the digest, so transformations with different
    // colors get different disk cache entries.
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(KEY_BYTES)
        messageDigest.update(colorBytes)
    }

    companion object {
        private const val KEY = "com.prenly.graphics.TopBottomGradient"
        private val KEY_BYTES = KEY.toByteArray(Charsets.UTF_8)
        private val PAINT_DEFAULT = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)

        private fun toGradientFraction(bitmapHeight : Int) : Int {
            // Gradient height is a fifth of the bitmap, capped at 200 pixels: a 500 pixel bitmap
            // gets 100, a 2000 pixel bitmap gets 200.
            val oneFifth = bitmapHeight / 5
            return oneFifth.coerceAtMost(200)
        }
    }
}
