/*
 * Top bar colours bound from background_color and text_color, both declared non-null strings.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class Topbar(
        @param:JsonProperty("background_color") val backgroundColor: String,
        @param:JsonProperty("text_color") val textColor: String
)
