/*
 * Adapter row for one article search hit within an issue, holding display text, optional media and
 * a loading flag. getId is built from the issue identifier and article id only, while equals and
 * hashCode cover every constructor value. A change of text, media or loading state therefore makes
 * two items unequal but keeps their id.
 */
package se.synenia.media.reader.screens.adapter.items

import java.util.Objects

import org.joda.time.LocalDate

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media

class SearchArticleItem(private val issueIdentifier: IssueIdentifier,
                        val articleId: Int,
                        val titleName: String,
                        val headline: String,
                        val excerpt: String,
                        val media: Media?,
                        val issuePublicationDate: LocalDate,
                        val footer: String,
                        val isLoading: Boolean): PublicationPreviewAdapterItem {
    /**
     * TYPE_ID is part of the hash, so the id depends on the item kind as well as the issue and
     * article.
     */
    override fun getId(): Long =
        Objects.hash(TYPE_ID, getIssueIdentifier(), articleId).toLong()
    /**
     * Returns a new identifier rebuilt from the stored one's title and issue ids rather than the
     * private field itself.
     */
    fun getIssueIdentifier(): IssueIdentifier = IssueIdentifier(titleId, issueId)
    val issueId: String
        get() = issueIdentifier.issueId
    val titleId: Int
        get() = issueIdentifier.titleId
    val mediaId: String
        get() = media!!.id
    fun hasMedia(): Boolean = media?.canBeDownloaded() ?: false

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other?.javaClass != SearchArticleItem::class.java)
            return false

        other as SearchArticleItem
        return !(articleId != other.articleId ||
                isLoading != other.isLoading ||
                issueIdentifier != other.issueIdentifier ||
                titleName != other.titleName ||
                media != other.media ||
                issuePublicationDate != other.issuePublicationDate ||
                headline != other.headline ||
                excerpt != other.excerpt ||
                footer != other.footer)
    }

    override fun hashCode(): Int {
        return Objects.hash(issueIdentifier, titleName, media, articleId, issuePublicationDate, isLoading, excerpt, headline, footer)
    }

    companion object {
        private const val TYPE_ID = 114
    }
}
