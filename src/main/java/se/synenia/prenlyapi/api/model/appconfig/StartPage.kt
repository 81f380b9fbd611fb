/*
 * Start page config: a checksum string plus its definition.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class StartPage(
        @JsonProperty("checksum") val checksum: String,
        @JsonProperty("definition") val definition: StartPageDefinition
)
