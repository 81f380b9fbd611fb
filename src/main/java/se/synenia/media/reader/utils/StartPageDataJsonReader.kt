package se.synenia.media.reader.utils

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

import se.synenia.domain.model.StartPageData

object StartPageDataJsonReader {

    fun fromJson(pJson: String?): StartPageData? {
        return try {
            val objectMapper: ObjectMapper = JsonMapperFactory.createMapper()
            // Turning this off lets JSON with an unknown subtype deserialize instead of throwing.
            objectMapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false)
            objectMapper.readValue(pJson, StartPageData::class.java)
        } catch (exception: Exception) {
            ErrorLogger.d(exception)
            null
        }
    }
}
