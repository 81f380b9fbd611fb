/*
 * Pairs a checksum with a media id to name one start-page media file.
 */
package se.synenia.media.reader.imageloader

data class StartPageMediaModel(
    val startPageChecksum: String,
    val mediaId: String
)
