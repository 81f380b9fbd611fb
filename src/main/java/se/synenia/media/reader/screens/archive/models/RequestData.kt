/*
 * Pairs a request id with a total entry count, compared by value.
 */
package se.synenia.media.reader.screens.archive.models

data class RequestData(
    val id: Long,
    val totalEntries: Int
)
