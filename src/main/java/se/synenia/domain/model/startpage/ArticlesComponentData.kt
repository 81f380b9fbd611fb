/*
 * Bundles one issue's start-page articles with its title id, issue id, name and publication date.
 */
package se.synenia.domain.model.startpage

import org.joda.time.LocalDate

data class ArticlesComponentData(
    val titleId: Int,
    val issueId: String,
    val issueName: String,
    val publicationDate: LocalDate,
    val articles: List<StartPageArticle>
)
