/*
 * Sharing flags for a title, each false when its key is missing. JsonAutoDetect with ANY field
 * visibility lets Jackson also bind through the private backing fields.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
data class TitleSharingTO(
        @JsonProperty("article_sharing_enabled") val articleSharingEnabled: Boolean = false,
        @JsonProperty("spread_sharing_enabled") val spreadSharingEnabled: Boolean = false
)
