package se.synenia.media.reader.replica

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.ReadingMode
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.replica.screens.ReplicaActivity
import se.synenia.media.reader.utils.IssueUtil

import timber.log.Timber

object ReplicaNavigationHelper {
    @Synchronized
    fun openIssue(
        contextIssueIdentifier: IssueIdentifier,
        issue: Issue,
        articleId: Int,
        chapterId: Int,
        pageNumber: Int,
        callingContext: FragmentActivity
    ) {
        openIssue(contextIssueIdentifier, issue, articleId, chapterId, pageNumber, null, callingContext)
    }

    /**
     * The issue's reading mode picks the route: HTML issues open the article reader, everything
     * else opens the replica view with no spread chosen yet.
     */
    @Synchronized
    fun openIssue(
        contextIssueIdentifier: IssueIdentifier,
        issue: Issue,
        articleId: Int,
        chapterId: Int,
        pageNumber: Int,
        replicaBoxes: ReplicaSearchBoxes?,
        callingContext: FragmentActivity
    ) {
        try {
            if (with(IssueUtil) { issue.readingMode } === ReadingMode.HTML) {
                startArticleActivity(contextIssueIdentifier, issue, articleId, chapterId, callingContext)
            } else {
                startReplicaActivity(
                    contextIssueIdentifier,
                    issue,
                    articleId,
                    chapterId,
                    pageNumber,
                    -1,
                    replicaBoxes,
                    callingContext
                )
            }
        } catch (e: Exception) {
            // Any exception while resolving or starting the screen is logged and swallowed, so a
            // failed navigation leaves the caller on its current screen.
            Timber.e(e.message)
        }
    }

    private fun startArticleActivity(
        contextIssueIdentifier: IssueIdentifier,
        issue: Issue,
        articleId: Int,
        chapterId: Int,
        activity: FragmentActivity
    ) {
        // The passed chapter (an article a link names) is kept unless a part names its first article.
        var chapterId = chapterId
        if (articleId != -1) {
            val issuePart = issue.getIssuePartById(articleId)
            if (!issuePart.hasNoValidIdLinks()) {
                chapterId = issuePart.firstArticleId
                // A part with valid links but no first article falls back to the replica view. The
                // fallback passes chapterId -1, so the replica view opens at the part's first spread.
                if (chapterId == -1) {
                    // There is no first article in this section, so open the replica navigation instead.
                    startReplicaActivity(
                        contextIssueIdentifier,
                        issue,
                        articleId,
                        -1,
                        -1,
                        -1,
                        null,
                        activity
                    )
                    return
                }
            }
        }
        val intent = ArticleReaderActivity.buildActivityIntent(
            activity,
            contextIssueIdentifier,
            issue.identifier,
            chapterId,
            null
        )
        // Started for result with request code 1, unlike the replica route, which uses plain
        // startActivity.
        activity.startActivityForResult(intent, 1)
    }

    private fun startReplicaActivity(
        contextIssueIdentifier: IssueIdentifier,
        issue: Issue,
        articleId: Int,
        chapterId: Int,
        pageNumber: Int,
        spreadId: Int,
        searchBoxes: ReplicaSearchBoxes?,
        activity: FragmentActivity
    ) {
        // A -1 spread means none is chosen; it is replaced by the part's first spread when
        // articleId names a part with valid links.
        var spreadId = spreadId
        if (articleId != -1) {
            val issuePart = issue.getIssuePartById(articleId)
            if (!issuePart.hasNoValidIdLinks()) {
                spreadId = issuePart.firstSpreadId
                // This fallback is taken only when the part has a first article, so it cannot loop
                // between the two screens.
                if (spreadId == -1 && issuePart.firstArticleId != -1) {
                    // If there is no available spread Id for this part we open it as an HTML section instead,
                    // since it has no valid pages to render in the replica section.
                    startArticleActivity(
                        contextIssueIdentifier,
                        issue,
                        articleId,
                        chapterId,
                        activity
                    )
                    return
                }
            }
        }
        val intent: Intent
        // A chapter id takes precedence: spreadId, pageNumber and searchBoxes are then ignored and
        // the replica view opens at that article.
        intent = if (chapterId != -1) {
            ReplicaActivity.startArticleActivityIntent(
                activity,
                contextIssueIdentifier,
                issue.identifier,
                chapterId
            )
        } else {
            ReplicaActivity.startActivityIntent(
                activity,
                contextIssueIdentifier,
                issue.identifier,
                spreadId,
                pageNumber,
                searchBoxes
            )
        }
        activity.startActivity(intent)
    }
}
