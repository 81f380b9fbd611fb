/*
 * Player states, where active is true only for Playing and Paused.
 */
package se.synenia.media.reader.audio

enum class PlaybackState(val active: Boolean) {
    Released(false),
    Stopped(false),
    Playing(true),
    Paused(true)
}
