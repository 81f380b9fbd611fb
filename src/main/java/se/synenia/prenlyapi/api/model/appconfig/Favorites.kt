/*
 * Reads the single titles_enabled JSON flag for favorites.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class Favorites(
    @param:JsonProperty("titles_enabled") val titlesEnabled: Boolean
)
