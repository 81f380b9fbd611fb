package se.synenia.media.reader.utils

import java.io.InputStream

import se.synenia.domain.model.IssueMetaData

import timber.log.Timber
import unnamed.JsonMapper

object IssueMetaDataUtil {

    /**
     * Instantiate a new [IssueMetaData] object from the given json.
     *
     * @param pJson the json description of an issue meta data object in Content API format.
     */
    fun fromJson(pJson: String?): IssueMetaData? {
        // Any parse failure is logged and turned into null, so callers must handle a null result
        // instead of an exception.
        return try {
            JsonMapper.mapper().readValue(pJson, IssueMetaData::class.java) as IssueMetaData?
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    /**
     * Read an instance of [IssueMetaData]
     *
     * @param pInputStream input stream containing the json representation of an [IssueMetaData] instance.
     */
    fun readJson(pInputStream: InputStream?): IssueMetaData? {
        // Unlike fromJson, this does not catch exceptions, so parse or stream errors reach the
        // caller.
        return JsonMapper.reader(IssueMetaData::class.java).readValue<Any?>(pInputStream) as IssueMetaData?
    }
}
