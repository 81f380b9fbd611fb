/*
 * Wraps a list of title ids under the title_ids key, the same key FavoritesTO uses.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class TransferredFavoritesTO(@JsonProperty("title_ids") var titleIds: List<Int>)
