/*
 * Carries the favorites switch for titles. The constructor default leaves it false, and unknown
 * JSON fields are ignored when reading.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
data class Favorites(
    @JsonProperty("titles_enabled")
    var titlesEnabled: Boolean = false
)
