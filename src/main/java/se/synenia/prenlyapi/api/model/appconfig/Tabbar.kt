/*
 * Tab bar colours from app config, held as unparsed strings.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class Tabbar(
        @JsonProperty("background_color") val backgroundColor: String,
        @JsonProperty("selected_text_color") val selectedTextColor: String
)
