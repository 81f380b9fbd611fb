/*
 * Describes one article's audio file as read from JSON.
 */
package se.synenia.prenlyapi.api.model.audio

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ArticleAudioTO(
    @JsonProperty("hash") val hash: String,
    @JsonProperty("filesize") val fileSize: Int,
    @JsonProperty("duration") val duration: Int,
    @JsonProperty("url") val url: String
)
