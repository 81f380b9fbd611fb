/*
 * Formats durations given in seconds or milliseconds as localized plural text or zero-padded clock
 * strings, and measures elapsed time since a nanoTime stamp.
 */
package se.synenia.media.reader.base.generic.extension

import android.content.Context
import se.synenia.media.reader.base.R
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The prefix goes only before the first nonzero unit, and later units are separated by a space.
 * Zero units are skipped, so 3661 gives the prefix, then the hour, minute and second plurals for 1
 * each, while 0 gives an empty string with no prefix.
 */
fun Int.formatAudioDuration(context: Context, prefix: String): String {
    val durationResources = context.resources
    var prefix = prefix
    val duration = toDuration(DurationUnit.SECONDS)
    val hours = duration.toLong(DurationUnit.HOURS)
    val minutes = (duration.inWholeMinutes % 60).toInt()
    val seconds = (duration.inWholeSeconds % 60).toInt()

    val sb = StringBuilder()

    var space = " "

    if (hours > 0) {
        sb.append(prefix)
        sb.append(durationResources.getQuantityString(R.plurals.x_hours_plural, hours.toInt(), hours.toInt()))
        prefix = space
    }
    if (minutes > 0) {
        sb.append(prefix)
        sb.append(durationResources.getQuantityString(R.plurals.x_minutes_plural, minutes, minutes))
        prefix = space
    }
    if (seconds > 0) {
        sb.append(prefix)
        sb.append(durationResources.getQuantityString(R.plurals.x_seconds_plural, seconds, seconds))
    }
    return sb.toString()
}

fun Long.formatMillisShort(): String {
    val duration = toDuration(DurationUnit.MILLISECONDS)
    val hours = duration.toLong(DurationUnit.HOURS)
    val minutes = (duration.inWholeMinutes % 60).toInt()
    val seconds = (duration.inWholeSeconds % 60).toInt()
    // Hours are not wrapped, so 90,061,000 ms gives 25:01:01, and 61,000 ms gives 01:01.
    return if (hours > 0)
        "%02d:%02d:%02d".format(hours, minutes, seconds)
    else
        "%02d:%02d".format(minutes, seconds)
}

fun Int.formatSecondsShort(): String = toDuration(DurationUnit.SECONDS)
    .toLong(DurationUnit.MILLISECONDS)
    .formatMillisShort()

/**
 * The receiver is a System.nanoTime() stamp; truncating to microseconds keeps three decimals of
 * milliseconds.
 */
fun Long.nanoDurationMillis(): Double =
    TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - this) / 1000.0
