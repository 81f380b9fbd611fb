/*
 * Identifies an opened article by the ids and slugs of its title, issue, section and itself; only
 * the external id and name may be null.
 */
package unnamed

data class ArticleOpenPayload(
    val titleId: String,
    val titleSlug: String,
    val issueId: String,
    val issueSlug: String,
    val articleId: String,
    val articleExternalId: String?,
    val articleName: String?,
    val articleSlug: String,
    val articleSectionSlug: String,
)
