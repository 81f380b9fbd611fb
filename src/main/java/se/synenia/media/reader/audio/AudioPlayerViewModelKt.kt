/*
 * Converts between whole seconds and milliseconds for audio position and duration values.
 */
@file:JvmName("AudioPlayerViewModelKt")

package se.synenia.media.reader.audio

import java.util.concurrent.TimeUnit

internal fun Int.toMillisLong(): Long = TimeUnit.SECONDS.toMillis(this.toLong())

internal fun Long.toSecondsInt(): Int = TimeUnit.MILLISECONDS.toSeconds(this).toInt()
