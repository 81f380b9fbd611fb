/*
 * Parses a JSON string into AdsData, giving null when the input is null or reading it throws any
 * exception.
 */
package se.synenia.media.reader.utils

import se.synenia.domain.model.AdsData
import timber.log.Timber
import unnamed.mapper

object AdsDataUtil {
    fun fromJson(json: String?): AdsData? =
        if (json == null) null
        else try {
            mapper(). readValue(json, AdsData::class.java)
        } catch (e: Exception) {
            Timber.e("")
            null
        }
}
