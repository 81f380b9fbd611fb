package se.synenia.media.reader.base.generic.extension

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window

/**
 * Walks ContextWrapper layers until an Activity is found; null when the chain ends without one.
 */
fun getWindow(ctx: Context): Window? =
    when (ctx) {
        is Activity ->
            ctx.window
        is ContextWrapper ->
            getWindow(ctx.baseContext)
        else ->
            null
    }
