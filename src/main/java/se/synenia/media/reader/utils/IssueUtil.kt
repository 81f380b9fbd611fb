package se.synenia.media.reader.utils

import android.content.Context
import android.view.accessibility.AccessibilityManager

import se.synenia.domain.model.ArticleInfo
import se.synenia.domain.model.Issue
import se.synenia.domain.model.ReadingMode
import se.synenia.media.reader.Config
import se.synenia.media.reader.activity.SyneniaReaderApplication

object IssueUtil {

    /**
     * Determine the default view based on the issue's default view and accessibility settings (TalkBack)
     *
     * @return [ReadingMode] the default reading mode
     */
    @Synchronized
    fun Issue.determineDefaultView(): ReadingMode? {
        // Without a current activity the accessibility check cannot run, so the issue's own
        // default view is used.
        val currentActivity = SyneniaReaderApplication.currentActivity
        return if (currentActivity != null) {
            val accessibilityManager = currentActivity.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // TalkBack needs both the service and touch exploration on, and then HTML is forced
            // because screen readers can read it.
            if (accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
                ReadingMode.HTML
            } else {
                ReadingMode.valueFor(defaultView)
            }
        } else {
            ReadingMode.valueFor(defaultView)
        }
    }

    /**
     * Determine the reading mode that should be used for a given issue.
     * <p>
     * The issue's default reading mode will be used if it is possible with the type of files that exist for the
     * issue (replica and/or html).
     *
     * @return [ReadingMode] the reading mode that should be used for the given issue.
     */
    val Issue.readingMode: ReadingMode
        @Synchronized get() {
            val defaultView = determineDefaultView()

            // Only REPLICA has a fallback rule here; every other mode, including null, falls
            // through to the HTML check below.
            when (defaultView) {
                ReadingMode.REPLICA -> return if (hasReplica()) ReadingMode.REPLICA else ReadingMode.HTML
                else -> {}
            }

            // HTML is preferred, with REPLICA used only when the issue has no HTML.
            return if (hasHtml()) ReadingMode.HTML else ReadingMode.REPLICA
        }

    /**
     * Does this issue require template support to show properly?
     * @return true if templates are needed for _any_ of the articles or sections.
     */
    fun Issue.requiresTemplates(): Boolean {
        // A forced mustache article type means templates are needed no matter what the articles or
        // sections contain.
        return if (Config.forcedArticleType === ArticleInfo.PageFormatType.MUSTACHE_TEMPLATE) true else articlesInfo.any {
            val pageFormatType = with(ArticleInfoUtil) { it.determinePageFormatType() }
            pageFormatType === ArticleInfo.PageFormatType.MUSTACHE_TEMPLATE
        } || sections.any { it.templateName != null }
    }
}
