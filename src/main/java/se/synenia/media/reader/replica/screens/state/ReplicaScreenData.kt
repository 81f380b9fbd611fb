/*
 * Gathers replica items for a screen that shows several issues, flattening them into one list per
 * screen mode. Each issue's data keeps its regular items and its attachments apart and joins them
 * lazily per mode. The screen then concatenates those per-issue lists in issue order, also lazily,
 * so each combined list is built on first request and reused after that.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Title
import se.synenia.domain.model.TitleInterstitialAd
import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem

data class ReplicaScreenData(
    val contextIssueId: IssueIdentifier,
    val insertedIssues: List<IssueIdentifier> = emptyList(),
    val issuesData: Map<IssueIdentifier, IssueData> = emptyMap()
) {
    @Suppress("MemberVisibilityCanBePrivate")
    val allIssueIds = insertedIssues + contextIssueId
    private val itemsByMode = ReplicaScreenMode.entries.associateWith { screenMode ->
        lazy {
            val items = mutableListOf<ReplicaItem>()
            for (issueId in allIssueIds) {
                // An issue with no entry in issuesData adds nothing rather than failing.
                val issueItems = issuesData[issueId]?.items(screenMode) ?: emptyList()
                items.addAll(issueItems)
            }
            items
        }
    }

    data class IssueData(
        val issue: Issue,
        val pageItems: List<ReplicaPageItem> = emptyList(),
        val spreadItems: List<ReplicaSpreadItem> = emptyList(),
        private val pageAttachments: List<ReplicaAttachmentItem> = emptyList(),
        private val spreadAttachments: List<ReplicaAttachmentItem> = emptyList(),
        val interstitialAds: TitleInterstitialAd? = null,
        val title: Title? = null
    ) {
        /**
         * Attachments follow the regular items, whose indexes they continue, so for 2 attachments
         * and 5 pages the list holds 7 entries with attachments at 5 and 6.
         */
        private val itemsByMode = hashMapOf(
            ReplicaScreenMode.Page to lazy { pageItems + pageAttachments },
            ReplicaScreenMode.Spread to lazy { spreadItems + spreadAttachments }
        )

        fun attachments(screenMode: ReplicaScreenMode) = when (screenMode) {
            ReplicaScreenMode.Page -> pageAttachments
            ReplicaScreenMode.Spread -> spreadAttachments
        }

        /**
         * Both modes are put into the map, so the empty fallback is not reached.
         */
        fun items(screenMode: ReplicaScreenMode) = itemsByMode[screenMode]?.value ?: emptyList()
    }

    /**
     * An id repeated in allIssueIds adds its items once for each time it appears.
     */
    fun items(screenMode: ReplicaScreenMode) = itemsByMode[screenMode]?.value ?: emptyList()
}
