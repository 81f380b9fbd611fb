/*
 * Wraps one archive issue, its optional title, loading flag and download progress as an adapter
 * row. Most values are getters over issue or title, but thumbnailMedia, issueName and
 * contentDescriptionName are fixed at construction. Equality and hashCode use the same five
 * inputs, while getId depends only on the issue id.
 */
package se.synenia.media.reader.screens.adapter.items

import java.util.Objects

import org.joda.time.LocalDate

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.domain.model.Media
import se.synenia.domain.model.Title
import se.synenia.media.reader.issuemanager.PrenlyIssueManager

class IssueArchiveItem(val title: Title?,
                        val issue: IssueInfo,
                        val isLoading: Boolean,
                        val downloadProgress: PrenlyIssueManager.DownloadProgress?): PublicationPreviewAdapterItem {
    /**
     * A numeric issue id is used as is, e.g. "1234" gives 1234; any other id falls back to its
     * string hash, e.g. "abc" gives 96354.
     */
    override fun getId() = issueId.toLongOrNull() ?: issueId.hashCode().toLong()
    val issueId: String
        get() = issue.id
    val issueIdentifier: IssueIdentifier
        get() = IssueIdentifier(titleId, issueId)
    val titleId: Int
        get() = issue.titleId
    val mediaId: String
        get() = thumbnailMedia?.id?: ""
    val thumbnailMedia: Media? = issue.thumbnail
    val issueName = issue.name
    val titleName: String
        get() = title?.name?: ""
    /**
     * Built once from the getters; with no title the result starts with a space.
     */
    val contentDescriptionName: String = titleName + " " + issueName
    fun hasMedia(): Boolean = thumbnailMedia?.canBeDownloaded() ?: false
    val issuePublicationDate: LocalDate
        get() = issue.publicationDate
    val body: String
        get() = ""

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other?.javaClass != IssueArchiveItem::class.java)
            return false

        other as IssueArchiveItem
        return !(isLoading != other.isLoading ||
                issue != other.issue ||
                title != other.title ||
                mediaId != other.mediaId ||
                downloadProgress != other.downloadProgress)
    }

    override fun hashCode(): Int {
        return Objects.hash(issue, title, mediaId, isLoading, downloadProgress)
    }
}
