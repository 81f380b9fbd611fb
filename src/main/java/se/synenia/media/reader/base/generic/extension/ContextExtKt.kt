/*
 * Walks a context's ContextWrapper chain to reach an Activity and return its window, or null if
 * there is none.
 */
package se.synenia.media.reader.base.generic.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window

fun Context.getWindow(): Window? =
    when (this) {
        is Activity ->
            window
        is ContextWrapper ->
            baseContext.getWindow()
        else ->
            null
    }
