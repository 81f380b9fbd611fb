/*
 * Implements IssueCacheProvider by passing each lookup and update straight to the shared
 * IssueInfoCache, with no extra logic.
 */
package se.synenia.media.reader.database

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo

import unnamed.IssueCacheProvider

object RepositoryIssueCacheProvider : IssueCacheProvider {

    override fun get(issueIdentifier: IssueIdentifier): IssueInfo? =
        IssueInfoCache.get(issueIdentifier)

    override fun update(infoInfo: IssueInfo) {
        IssueInfoCache.update(infoInfo)
    }

}
