package se.synenia.media.reader.utils

import se.synenia.domain.model.Issue
import se.synenia.domain.model.Title
import se.synenia.media.reader.database.TitleCache

object IssueTitleFinder {

    /**
     * Find the title for `issue` and set it on the issue.
     *
     * @param issue the issue whose title to find.
     * @return the title if found or else `null`.
     */
    fun getAndSaveTitleForIssue(issue: Issue): Title? {
        // A missing cache entry sets the issue's title to null and overwrites any earlier value.
        val titleForIssue = TitleCache.getTitles()[issue.titleId as Int?]
        issue.title = titleForIssue
        return titleForIssue
    }
}
