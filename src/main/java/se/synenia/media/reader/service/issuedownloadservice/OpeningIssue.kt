/*
 * Describes an issue to open, optionally pointing at one article or one page inside it, where -1
 * means that target is absent. The companion factories build each of the three cases, and equals
 * and hashCode both use all three fields.
 */
package se.synenia.media.reader.service.issuedownloadservice

import se.synenia.domain.model.IssueIdentifier

class OpeningIssue(val issueIdentifier: IssueIdentifier, val articleId: Int = -1, val pageNr: Int = -1) {

    fun hasArticle(): Boolean {
        // Zero is a valid article id; only -1, the default, or another negative value means there
        // is no article.
        return articleId >= 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val that = other as OpeningIssue
        if (issueIdentifier != that.issueIdentifier) return false
        return if (articleId != that.articleId) false else pageNr == that.pageNr
    }

    override fun hashCode(): Int {
        var result = issueIdentifier.hashCode()
        // Mixes the same three fields that equals compares, so equal instances always share a
        // hash.
        result = 31 * result + articleId
        result = 31 * result + pageNr
        return result
    }

    companion object {

        fun issue(issueIdentifier: IssueIdentifier): OpeningIssue {
            return OpeningIssue(issueIdentifier)
        }

        fun article(issueIdentifier: IssueIdentifier, articleId: Int): OpeningIssue {
            return OpeningIssue(issueIdentifier, articleId = articleId)
        }

        fun page(issueIdentifier: IssueIdentifier, pageNr: Int): OpeningIssue {
            return OpeningIssue(issueIdentifier, pageNr = pageNr)
        }
    }
}
