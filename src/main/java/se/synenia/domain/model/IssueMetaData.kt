/*
 * Teasers with an issue's label, description and article count; label and description may be null.
 */
package se.synenia.domain.model

data class IssueMetaData(
    val teasers: List<Teaser>,
    val issueLabel: String?,
    val articleCount: Int,
    val issueDescription: String?
)
