/*
 * Holds an optional drawable, a required content description and a token that defaults to true.
 */
package se.synenia.media.reader.screens.adapter.items

import android.graphics.drawable.Drawable

data class IconData(
	val icon: Drawable? = null,
	val token: Any = true,
	val iconContentDescription: String
)
