package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * All fields default to empty strings, so an absent URL or checksum shows up as blank, never null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
class MediaTO : Serializable {
    @JsonProperty("checksum")
    var checksum: String = ""

    @JsonProperty("thumbnail_url")
    var thumbnailUrl: String = ""

    @JsonProperty("url")
    var url: String = ""
}
