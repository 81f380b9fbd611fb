/*
 * Represents one start-page article read from JSON, repeating its title id and issue uid; page
 * number, section, thumbnail media and audio may be missing and then arrive as null.
 */
package se.synenia.prenlyapi.api.model.startpage

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import se.synenia.prenlyapi.api.model.ArticleAudioInfoTO
import se.synenia.prenlyapi.api.model.MediaTO

/**
 * Unknown keys are ignored; the media key fills thumbnail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StartPageArticleTO(
    @JsonProperty("id") val id: Long,
    @JsonProperty("title_id") val titleId: Int,
    @JsonProperty("issue_uid") val issueId: String,
    @JsonProperty("headline") val headline: String,
    @JsonProperty("excerpt") val excerpt: String,
    @JsonProperty("page_no") val pageNo: Int?,
    @JsonProperty("section_name") val sectionName: String?,
    @JsonProperty("media") val thumbnail: MediaTO?,
    @JsonProperty("audio") val audio: ArticleAudioInfoTO?
)
