/*
 * Parses a JSON array into a mutable list of TitleGroup using a mapper from JsonMapperFactory;
 * both methods parse the same way and return null when reading fails with an IOException.
 */
package se.synenia.media.reader.utils

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.type.TypeFactory

import java.io.IOException

import se.synenia.domain.model.Title
import se.synenia.domain.model.TitleGroup

import timber.log.Timber

object TitleGroupUtil {

    fun readJsonList(responseString: String?, titles: List<Title>): MutableList<TitleGroup>? {
        try {
            val om: ObjectMapper = JsonMapperFactory.createMapper()
            val factory = TypeFactory.defaultInstance()
            // An explicit collection type is needed because of type erasure; without it Jackson
            // would build a list of maps rather than TitleGroup objects.
            val idListType = factory.constructCollectionType(MutableList::class.java, TitleGroup::class.java)
            return om.readValue(responseString, idListType)
        } catch (exception: IOException) {
            Timber.d(exception)
        }
        return null
    }

    fun readJsonListWithoutTitles(responseString: String?): MutableList<TitleGroup>? {
        try {
            val om: ObjectMapper = JsonMapperFactory.createMapper()
            val factory = TypeFactory.defaultInstance()
            val idListType = factory.constructCollectionType(MutableList::class.java, TitleGroup::class.java)
            return om.readValue(responseString, idListType)
        } catch (exception: IOException) {
            Timber.d(exception)
        }
        return null
    }
}
