package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The token names the bundle; the zip is downloaded from url.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BundleResponse(
    @JsonProperty("token") val token: String? = null,
    @JsonProperty("url") val url: String? = null
)
