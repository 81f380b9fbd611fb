/*
 * Value holder naming one replica page by title, issue, page, spread and date.
 */
package unnamed

data class ReplicaPagePayload(
    val titleId: String,
    val titleSlug: String,
    val issueId: String,
    val issueSlug: String,
    val pageNumber: Int,
    val spreadSlug: String,
    val publicationDate: String,
)
