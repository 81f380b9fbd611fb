/*
 * Sets the preview grid's column count to one per full 180 dp of screen width, or 2 when narrower
 * than 180 dp or when no context is given.
 */
package se.synenia.media.reader.screens.adapter

import android.content.Context
import android.util.DisplayMetrics

object PublicationPreviewGridLayoutUtil {
		fun getSpanCount(context: Context?): Int {
			if (context != null) {
				val displayMetrics: DisplayMetrics = context.getResources().getDisplayMetrics()
				val dpi: Float = displayMetrics.widthPixels / displayMetrics.density
				val minDp = 180
				// Widths from 180 dp up to under 360 dp give 1 column; 411 dp gives 2, and 800 dp
				// gives 4.
				return if (dpi < minDp) 2 else (dpi / minDp).toInt()
			} else {
				return 2
			}
		}
}
