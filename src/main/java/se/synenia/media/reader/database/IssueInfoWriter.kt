/*
 * Stages edits to an IssueInfo in a private copy and applies them to the source object, and
 * optionally to IssueInfoCache, only when commit runs. The constructor copies the source into a
 * fresh IssueInfo, and every setter changes only that copy and returns the writer so calls can be
 * chained. Committing writes the copy back and then clears it, so each writer is single-use: all
 * setters must come before commit. Every method locks on the writer itself, so concurrent setters
 * and commit on one writer do not interleave.
 */
package se.synenia.media.reader.database

import org.joda.time.DateTime
import org.joda.time.LocalDate

import se.synenia.domain.model.IssueInfo
import se.synenia.domain.model.IssuePart
import se.synenia.domain.model.Media

open class IssueInfoWriter(private val source: IssueInfo?) {

    /**
     * Working copy for all staged changes; null once a commit has run, which marks the writer as
     * spent.
     */
    private var copy: IssueInfo? = IssueInfo().apply { set(source) }

    @Synchronized
    open fun commit() = doCommit(updateCache = true)

    @Synchronized
    fun doCommit(updateCache: Boolean) {
        // When copy is already null (a second commit), nothing happens: the cache and the source
        // are left untouched.
        copy?.let {
            if (updateCache) {
                // The cache gets the copy before the source is overwritten, and only when
                // updateCache is true; doCommit(false) updates the source alone.
                IssueInfoCache.update(it)
            }
            // With a null source the staged values reach only the cache, and only when updateCache
            // is true.
            source?.set(copy)
            copy = null
        }
    }

    @Synchronized
    fun setArticleCount(pArticleCount: Int): IssueInfoWriter {
        // Once commit has cleared copy, this and every other setter throws NullPointerException.
        copy!!.mArticleCount = pArticleCount
        return this
    }

    @Synchronized
    fun setAvailableOffline(pAvailableOffline: Boolean): IssueInfoWriter {
        copy!!.mAvailableOffline = pAvailableOffline
        return this
    }

    @Synchronized
    fun setDownloadedDate(pDownloadedDate: DateTime?): IssueInfoWriter {
        copy!!.mDownloadedDate = pDownloadedDate
        return this
    }

    @Synchronized
    fun setFailedRequest(pFailedRequest: Boolean): IssueInfoWriter {
        copy!!.mFailedRequest = pFailedRequest
        return this
    }

    @Synchronized
    fun setId(uid: String?): IssueInfoWriter {
        // The id is stored twice, as uid and inside identifier, so both stay equal for the
        // committed copy.
        copy!!.uid = uid
        copy!!.identifier.issueId = uid
        return this
    }

    @Synchronized
    fun setLastModified(pLastModified: DateTime?): IssueInfoWriter {
        copy!!.mLastModified = pLastModified
        return this
    }

    @Synchronized
    fun setLastReadDate(pLastReadDate: DateTime?): IssueInfoWriter {
        copy!!.mLastReadDate = pLastReadDate
        return this
    }

    @Synchronized
    fun setMediaDownloaded(pIsMediaDownloaded: Boolean): IssueInfoWriter {
        copy!!.mIsMediaDownloaded = pIsMediaDownloaded
        return this
    }

    @Synchronized
    fun setName(name: String?): IssueInfoWriter {
        copy!!.mName = name
        return this
    }

    @Synchronized
    fun setParts(parts: List<IssuePart>?): IssueInfoWriter {
        copy!!.mParts = parts
        return this
    }

    @Synchronized
    fun setPublicationDate(pPublicationDate: LocalDate?): IssueInfoWriter {
        copy!!.mPublicationDate = pPublicationDate
        return this
    }

    @Synchronized
    fun setRead(pIsRead: Boolean): IssueInfoWriter {
        copy!!.mIsRead = pIsRead
        return this
    }

    @Synchronized
    fun setSlug(slug: String?): IssueInfoWriter {
        copy!!.slug = slug
        return this
    }

    @Synchronized
    fun setState(pState: Int): IssueInfoWriter {
        copy!!.mState = pState
        return this
    }

    @Synchronized
    fun setTextDownloaded(pIsDownloaded: Boolean): IssueInfoWriter {
        copy!!.mIsTextDownloaded = pIsDownloaded
        return this
    }

    @Synchronized
    fun setThumbnail(pThumbnail: Media?): IssueInfoWriter {
        copy!!.mThumbnail = pThumbnail
        return this
    }

    @Synchronized
    fun setTitleId(pTitleId: Int): IssueInfoWriter {
        // The title id is mirrored into identifier as well, matching the way setId keeps the issue
        // id in both places.
        copy!!.mTitleId = pTitleId
        copy!!.identifier.titleId = pTitleId
        return this
    }
}
