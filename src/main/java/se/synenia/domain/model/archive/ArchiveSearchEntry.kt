package se.synenia.domain.model.archive

import se.synenia.domain.model.Media

/**
 * One hit of an archive search; each part the server leaves out is null.
 */
data class ArchiveSearchEntry(
    val description: String?,
    val excerpt: String?,
    val headline: String?,
    val type: String?,
    val issue: SearchIssue?,
    val section: SearchSection?,
    val replica: SearchReplica?,
    val article: SearchArticle?,
    val title: SearchTitle? = null,
    val hitBoxes: List<ReplicaPageBox> = emptyList(),
    val media: Media?
)
