/*
 * Article audio duration and file size, bound by Jackson to the duration and filesize keys; other
 * keys are ignored.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ArticleAudioInfoTO(
        @JsonProperty("duration") val duration: Int,
        @JsonProperty("filesize") val fileSize: Int
)
