package se.synenia.media.reader.utils

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Makes a mapper of its own for a caller that configures it, so the shared one stays as it is.
 */
object JsonMapperFactory {
    /**
     * Each call returns a new ObjectMapper, so configuring it affects no other caller.
     */
    @JvmStatic
    fun createMapper(): ObjectMapper = ObjectMapper()
}
