/*
 * Looks up cached issue info by identifier, giving null when absent, and updates it.
 */
package unnamed

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo

interface IssueCacheProvider {
    fun get(issueIdentifier: IssueIdentifier): IssueInfo?

    fun update(infoInfo: IssueInfo)
}
