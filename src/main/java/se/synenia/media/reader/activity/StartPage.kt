/*
 * Builds a start-page checksum as the decimal string of the summed hash codes of the cached title
 * ids, the app config checksum and the favorites.
 */
package se.synenia.media.reader.activity

import se.synenia.media.reader.database.TitleCache

fun calculateStartPageWithTitlesChecksum(
    appConfigChecksum: String?,
    favorites: List<Int>
): String = calculateStartPageCombinedChecksum(
    TitleCache.getTitleIds(), appConfigChecksum, favorites
)

/**
 * A null config checksum counts as an empty string, list order changes the result, and the Int sum
 * wraps on overflow.
 */
private fun calculateStartPageCombinedChecksum(
        titles: List<Int>,
        appConfigChecksum: String?,
        favorites: List<Int>
): String = (titles.hashCode() + (appConfigChecksum ?: "").hashCode() + favorites.hashCode()).toString()
