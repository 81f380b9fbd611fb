/*
 * Selects whether replica content is laid out as individual pages or as spreads.
 */
package se.synenia.media.reader.replica.screens.state

enum class ReplicaScreenMode {
    Page,
    Spread
}
