/*
 * Holds one issue's start-page data read from JSON: title id, issue uid, name and publication
 * date, plus that issue's articles.
 */
package se.synenia.prenlyapi.api.model.startpage

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import org.joda.time.LocalDate

/**
 * Unknown JSON keys are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class StartPageArticleDataTO(
    @JsonProperty("title_id") val titleId: Int,
    @JsonProperty("issue_uid") val issueId: String,
    @JsonProperty("issue_name") val issueName: String,
    @JsonProperty("publication_date") val publicationDate: LocalDate,
    @JsonProperty("articles") val articles: List<StartPageArticleTO>
)
