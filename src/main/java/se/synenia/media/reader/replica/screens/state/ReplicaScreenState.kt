/*
 * Models the replica reader screen as either Loading or Loaded. Loaded pairs the issue data with a
 * stored adapter position for each ReplicaScreenMode and derives everything else from that
 * position: button and loading flags, the current item, issue and article, and the page label.
 * Adapter positions run across all issues in data.allIssueIds order, and
 * replicaItemAdapterPosition converts an issue-local item index into that combined index. Search
 * boxes are returned only for the item they match.
 */
package se.synenia.media.reader.replica.screens.state

import android.content.res.Resources
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.ReadingMode
import se.synenia.media.reader.base.R
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.screens.ReplicaAttachmentItem
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.media.reader.utils.IssueUtil

sealed interface ReplicaScreenState {
    data class Loaded(
        val data: ReplicaScreenData,
        private val replicaItems: Map<ReplicaScreenMode, ReplicaScreenPositionData> = emptyMap(),
        private val articleId: Int? = null,
        private val searchBoxes: ReplicaSearchBoxes? = null,
        val forcePageChangedAnalytics: Boolean = false,
        val appSharingEnabled: Boolean = false,
        val continuousMode: Boolean = false,
        val prevIssueLoading: Boolean = false,
        val nextIssueLoading: Boolean = false,
    ) : ReplicaScreenState {
        fun prevButtonEnabled(mode: ReplicaScreenMode) = adapterPosition(mode).value > 0
        /**
         * The next button is enabled while the position is before the last item; with an empty
         * list, size - 1 is -1, so it is disabled.
         */
        fun nextButtonEnabled(mode: ReplicaScreenMode) = adapterPosition(mode).value < replicaItems(mode).size - 1
        fun prevLoadingVisible(mode: ReplicaScreenMode) = prevIssueLoading && adapterPosition(mode).value == 0
        fun nextLoadingVisible(mode: ReplicaScreenMode) =
            nextIssueLoading && adapterPosition(mode).value >= replicaItems(mode).size - 1
        fun shareSpreadEnabled(mode: ReplicaScreenMode) = appSharingEnabled && currentIssueData(mode).let {
            it.issue.isShareable && it.title?.isSpreadSharingAllowed == true
        }

        fun adapterPosition(mode: ReplicaScreenMode): ReplicaScreenAdapterPos =
            adapterPositionData(mode).position

        fun adapterPositionData(mode: ReplicaScreenMode): ReplicaScreenPositionData =
            replicaItems[mode] ?: ReplicaScreenPositionData()

        fun replicaItems(mode: ReplicaScreenMode): List<ReplicaItem> =
            data.items(mode)

        fun currentReplicaItem(mode: ReplicaScreenMode): ReplicaItem =
            replicaItems(mode)[adapterPosition(mode).value]

        fun currentIssueData(mode: ReplicaScreenMode): ReplicaScreenData.IssueData {
            val adapterPosition = adapterPosition(mode)
            // Every item's issue must be present in issuesData; otherwise this fails loudly and
            // reports the position.
            return getIssueData(replicaItems(mode)[adapterPosition.value].issueId)
                ?: error("Current issue data should not be null. Adapter position: $adapterPosition")
        }

        fun isSecondaryReadingMode(mode: ReplicaScreenMode): Boolean {
            val issue = currentIssueData(mode).issue
            // The secondary reading mode applies only when the issue defaults to the HTML view and
            // actually has HTML content.
            return with(IssueUtil) { issue.determineDefaultView() } == ReadingMode.HTML && issue.hasHtml()
        }

        fun getIssueData(issueId: IssueIdentifier): ReplicaScreenData.IssueData? {
            return data.issuesData[issueId]
        }

        fun replicaItemAdapterPosition(
            mode: ReplicaScreenMode,
            issueId: IssueIdentifier,
            itemIndex: Int,
        ): ReplicaScreenAdapterPos {
            // This sums the item counts of every issue listed before issueId; issues without data
            // count as 0. Example: issue A has 10 items and issue B follows it, so item 3 of B
            // maps to 10 + 3 = 13. An issueId missing from allIssueIds takes all issues.
            val itemsBeforeInIssue = data.allIssueIds
                .takeWhile  { it != issueId }
                .fold(0) { acc, cur ->
                    acc + (data.issuesData[cur]?.items(mode)?.size ?: 0)
                }
            return ReplicaScreenAdapterPos(itemsBeforeInIssue + itemIndex)
        }

        fun replicaItemAdapterPosition(mode: ReplicaScreenMode, item: ReplicaItem): ReplicaScreenAdapterPos {
            return replicaItemAdapterPosition(
                mode,
                item.issueId,
                item.index,
            )
        }

        fun currentArticleId(mode: ReplicaScreenMode): Int? {
            // An explicitly set article id takes priority over the one derived from the page
            // boxes.
            if (articleId != null) {
                return articleId
            }
            val pages = when (val item = currentReplicaItem(mode)) {
                is ReplicaPageItem -> listOf(item.page)
                is ReplicaSpreadItem -> item.spread.pages
                else -> return null
            }

            // Article of the box with the largest area on the current pages
            var largestArticleId: Int? = null
            var largestArea = 0.0
            for (page in pages) {
                val boxes = page.boxes ?: continue
                for (box in boxes) {
                    val area = box.area
                    // The first box seeds the result even if its area is 0. The strict > keeps the
                    // earlier box when areas tie.
                    if (largestArticleId == null || area > largestArea) {
                        largestArticleId = box.articleId
                        largestArea = area
                    }
                }
            }
            return largestArticleId
        }

        /**
         * Returns the current page's offset inside the current spread, using the Page and Spread
         * positions independently. Example: page index 5 with a spread starting at page index 4
         * gives 1. Each missing or mismatched item contributes -1.
         */
        fun currentPageIndex(): Int {
            val index = (currentReplicaItem(ReplicaScreenMode.Page) as? ReplicaPageItem)?.index ?: -1
            val offset = (currentReplicaItem(ReplicaScreenMode.Spread) as? ReplicaSpreadItem)?.pageIndexes?.first() ?: -1
            return index - offset
        }

        fun pageNumberLabel(res: Resources, mode: ReplicaScreenMode): String =
            when (val item = replicaItems(mode).getOrNull(adapterPosition(mode).value)) {
                is ReplicaPageItem -> getPageNumberString(res, item.page.pageNumber, null)
                is ReplicaSpreadItem -> getPageNumberString(res, item.spread.firstPageNumber, item.spread.lastPageNumber)
                else -> res.getString(R.string.read_more)
            }

        /**
         * @param pageNumber Real page number (or negative for adverts)
         */
        private fun getPageNumberString(
            res: Resources,
            pageNumber: Int,
            lastPageNumber: Int?,
        ): String =
            when {
                pageNumber < 0 -> res.getString(R.string.replica_page_advert_label)
                // A spread whose first and last numbers are equal shows a single number; otherwise
                // the label is a range such as "3-4".
                lastPageNumber != null && pageNumber != lastPageNumber ->
                    res.getString(R.string.pagenum_format, "$pageNumber-$lastPageNumber")
                else -> res.getString(R.string.pagenum_format, "$pageNumber")
            }

        /**
         * Returns the search boxes only when they belong to the item. For a spread, the issue and
         * spread id must match and the boxes' page number must fall within the spread's page
         * range.
         */
        fun getSearchBoxes(item: ReplicaItem): ReplicaSearchBoxes? {
            val searchBoxes = searchBoxes ?: return null
            when (item) {
                is ReplicaPageItem -> {
                    if (searchBoxes.issueIdentifier != item.issueId) {
                        return null
                    }
                    if (searchBoxes.pageNumber != item.page.pageNumber) {
                        return null
                    }
                }

                is ReplicaSpreadItem -> {
                    if (searchBoxes.issueIdentifier != item.issueId) {
                        return null
                    }
                    if (searchBoxes.spreadId != item.spread.id) {
                        return null
                    }
                    if (searchBoxes.pageNumber !in item.spread.firstPageNumber..item.spread.lastPageNumber) {
                        return null
                    }
                }

                is ReplicaAttachmentItem -> return null
            }
            return searchBoxes
        }
    }

    /**
     * The state before any issue data is available; it has no positions or items.
     */
    data object Loading : ReplicaScreenState
}
