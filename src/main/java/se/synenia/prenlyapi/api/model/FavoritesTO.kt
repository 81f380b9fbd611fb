/*
 * Favourite title ids bound to the title_ids key. The list starts empty, and NON_EMPTY omits the
 * key on write while it stays empty.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
class FavoritesTO : Serializable {

    @JsonProperty("title_ids")
    var titleIds: List<Int> = emptyList()
}
