/*
 * Pairs a duration and a position; remaining goes negative if position exceeds duration.
 */
package se.synenia.media.reader.audio

data class PlaybackTiming(val duration: Long, val position: Long) {
    val remaining: Long
        get() = duration - position
}
