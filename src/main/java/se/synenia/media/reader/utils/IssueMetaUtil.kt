package se.synenia.media.reader.utils

import java.io.InputStream

import se.synenia.domain.model.IssueMeta

import timber.log.Timber
import unnamed.JsonMapper

object IssueMetaUtil {

    /**
     * Instantiate a new [IssueMeta] object from the given json.
     *
     * @param pJson the json description of an issue meta object in Content API format.
     */
    fun fromJson(pJson: String?): IssueMeta? {
        // Any parse failure is logged and turned into null, so callers must handle a null result
        // instead of an exception.
        return try {
            JsonMapper.mapper().readValue(pJson, IssueMeta::class.java)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    /**
     * Read an instance of [IssueMeta]
     *
     * @param pInputStream input stream containing the json representation of an [IssueMeta] instance.
     */
    fun readJson(pInputStream: InputStream?): IssueMeta? {
        // Unlike fromJson, this does not catch exceptions, so parse or stream errors reach the
        // caller.
        return JsonMapper.reader(IssueMeta::class.java).readValue<Any?>(pInputStream) as IssueMeta?
    }
}
