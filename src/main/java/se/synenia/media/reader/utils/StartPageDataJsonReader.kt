package se.synenia.media.reader.utils

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

import se.synenia.domain.model.StartPageData
import timber.log.Timber

import timber.log.Timber

object StartPageDataJsonReader {

    fun fromJson(pJson: String?): StartPageData? {
        return try {
            val objectMapper: ObjectMapper = ObjectMapper()
            // Turning this off lets JSON with an unknown subtype deserialize instead of throwing.
            objectMapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false)
            objectMapper.readValue(pJson, StartPageData::class.java)
        } catch (exception: Exception) {
            Timber.d(exception)
            null
        }
    }
}
