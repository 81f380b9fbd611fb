/*
 * Resolves a color resource id to a color int using the context's theme.
 */
package se.synenia.media.reader.base.generic.extension

import android.content.Context
import androidx.core.content.res.ResourcesCompat

fun Int.toResolvedColor(context: Context): Int = ResourcesCompat.getColor(context.resources, this, context.theme)
