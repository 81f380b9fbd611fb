/*
 * Wraps an IssueInfo in an IssueInfoWriter in two forms, and parses a JSON array into a list of
 * IssueInfo.
 */
package se.synenia.media.reader.utils

import com.fasterxml.jackson.databind.type.TypeFactory

import se.synenia.domain.model.IssueInfo
import se.synenia.media.reader.database.IssueInfoWriter

import unnamed.JsonMapper

object IssueInfoUtil {

    fun IssueInfo.getSetter(): IssueInfoWriter {
        return object : IssueInfoWriter(this) {
            /**
             * The lock is this writer instance, so commits through one setter run one at a time;
             * commit is routed to doCommit(false) instead of the base behavior that getWriter
             * keeps.
             */
            @Synchronized
            override fun commit() {
                doCommit(false)
            }
        }
    }

    fun IssueInfo.getWriter(): IssueInfoWriter {
        return IssueInfoWriter(this)
    }

    /**
     * Read a list of [IssueInfo] from json. Null entries are removed from the list.
     */
    fun readJsonList(pJsonString: String?): MutableList<IssueInfo?>? {
        // Jackson builds the list from an explicit collection type; nulls are then removed in
        // place.
        return (JsonMapper.mapper().readValue<Any?>(
                pJsonString,
                TypeFactory.defaultInstance().constructCollectionType(MutableList::class.java, IssueInfo::class.java)
        ) as MutableList<IssueInfo?>).also { it.removeAll { i -> i == null } }
    }
}
