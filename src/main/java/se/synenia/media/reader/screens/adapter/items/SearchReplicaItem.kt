/*
 * Adapter row for one replica page search hit, holding the page data, its hit boxes, display text
 * and a loading flag. Page numbers and ids are read through from replica and issueIdentifier.
 * replicaSearchBoxes bundles them with a copy of the hit boxes for callers. getId depends on
 * spread and issue only, while equals and hashCode cover every constructor value.
 */
package se.synenia.media.reader.screens.adapter.items

import java.util.ArrayList
import java.util.Objects

import org.joda.time.LocalDate

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media
import se.synenia.domain.model.archive.ReplicaPageBox
import se.synenia.domain.model.archive.SearchReplica
import se.synenia.media.reader.replica.ReplicaSearchBoxes

class SearchReplicaItem(private val issueIdentifier: IssueIdentifier,
                        private val replica: SearchReplica,
                        val titleName: String,
                        val body: String,
                        val media: Media?,
                        val issuePublicationDate: LocalDate,
                        val footer: String,
                        private val hitBoxes: List<ReplicaPageBox>,
                        val isLoading: Boolean): PublicationPreviewAdapterItem {
    /**
     * Two items for the same spread of the same issue share an id even when their page or hit
     * boxes differ.
     */
    override fun getId(): Long = Objects.hash(TYPE_ID, spreadId, issueIdentifier).toLong()
    fun getIssueIdentifier(): IssueIdentifier = IssueIdentifier(titleId, issueId)
    val spreadId: Int
        get() = replica.spreadId
    val pageNo: Int
        get() = replica.pageNo
    val spreadNo: Int
        get() = replica.spreadNo
    val issueId: String
        get() = issueIdentifier.issueId
    val titleId: Int
        get() = issueIdentifier.titleId
    /**
     * Returns a fresh ArrayList on each call, so changes by the caller never reach the held list.
     */
    fun getHitBoxes(): List<ReplicaPageBox> = ArrayList(hitBoxes)
    /**
     * Built anew on every access, with its own copy of the hit boxes.
     */
    val replicaSearchBoxes: ReplicaSearchBoxes
        get() = ReplicaSearchBoxes(issueIdentifier.titleId,
                    issueIdentifier.issueId,
                    spreadId,
                    pageNo,
                    getHitBoxes())
    fun hasMedia(): Boolean = media?.canBeDownloaded() ?: false

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other?.javaClass != SearchReplicaItem::class.java)
            return false

        other as SearchReplicaItem
        return !(isLoading != other.isLoading ||
                issueIdentifier != other.issueIdentifier ||
                titleName != other.titleName ||
                media != other.media ||
                replica != other.replica ||
                issuePublicationDate != other.issuePublicationDate ||
                body != other.body ||
                hitBoxes != other.hitBoxes ||
                footer != other.footer)
    }

    /**
     * Uses the same nine values as equals, in a different order, which keeps equal items hashing
     * alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(issueIdentifier, titleName, media, replica, issuePublicationDate, body, footer, hitBoxes, isLoading)
    }

    companion object {
        private const val TYPE_ID = 4113
    }
}
