/*
 * Builds PendingIntents for activities, broadcasts and services. Each builder routes its flags
 * through addMutabilityFlags, so callers state mutability as a boolean instead of choosing the
 * flag for each API level.
 */
@file:JvmName("PendingIntentKt")

package se.synenia.media.reader.base.generic.extension

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

fun getActivity(context: Context, requestCode: Int, intent: Intent, flags: Int, options: Bundle, isMutable: Boolean): PendingIntent =
    PendingIntent.getActivity(context, requestCode, intent, addMutabilityFlags(isMutable, flags), options)

fun getActivity(context: Context, requestCode: Int, intent: Intent, flags: Int, isMutable: Boolean): PendingIntent =
    PendingIntent.getActivity(context, requestCode, intent, addMutabilityFlags(isMutable, flags))

/**
 * Adds FLAG_MUTABLE only from API 31 (S) and FLAG_IMMUTABLE from API 23 (M); on older releases the
 * flags pass through unchanged. Example: flags = FLAG_UPDATE_CURRENT with isMutable = false on API
 * 30 gives FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE.
 */
fun addMutabilityFlags(isMutable: Boolean, flags: Int): Int = if (isMutable) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        flags or PendingIntent.FLAG_MUTABLE
    else
        flags
} else {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        flags or PendingIntent.FLAG_IMMUTABLE
    else
        flags
}

fun getBroadcast(context: Context, requestCode: Int, intent: Intent, flags: Int, isMutable: Boolean): PendingIntent =
    PendingIntent.getBroadcast(context, requestCode, intent, addMutabilityFlags(isMutable, flags))

/**
 * PendingIntent.getForegroundService exists only from API 26.
 */
fun getForegroundService(context: Context, requestCode: Int, intent: Intent, flags: Int, isMutable: Boolean): PendingIntent =
    PendingIntent.getForegroundService(context, requestCode, intent, addMutabilityFlags(isMutable, flags))

fun getService(context: Context, requestCode: Int, intent: Intent, flags: Int, isMutable: Boolean): PendingIntent =
    PendingIntent.getService(context, requestCode, intent, addMutabilityFlags(isMutable, flags))
