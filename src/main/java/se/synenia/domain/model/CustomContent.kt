package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One custom text or link; type tells whether value is a URL or plain text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CustomContent(
    @JsonProperty("type") val type: StringType = StringType.STRING,
    @JsonProperty("value") val value: String? = null
) {
    enum class StringType {
        @JsonProperty("string")
        STRING,

        @JsonProperty("url")
        URL
    }
}
