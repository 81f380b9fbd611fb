/*
 * Builds a reducer that stores one loaded issue's pages, spreads, interstitial ads and title in a
 * Loaded state, leaving the rest of the state as it was.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.Issue
import se.synenia.domain.model.Title
import se.synenia.domain.model.TitleInterstitialAd
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem

internal fun issueLoadedReducer(
    issue: Issue,
    pages: List<ReplicaPageItem>,
    spreads: List<ReplicaSpreadItem>,
    interstitialAds: TitleInterstitialAd?,
    title: Title
): (ReplicaScreenState.Loaded) -> ReplicaScreenState = { state ->
    state.copy(
        data = state.data.copy(
            issuesData = HashMap(state.data.issuesData)
                .apply {
                    // Writing into a fresh HashMap copy leaves the previous state's map unchanged,
                    // and any entry already under this identifier is replaced.
                    this[issue.identifier] = ReplicaScreenData.IssueData(
                        issue = issue,
                        pageItems = pages,
                        spreadItems = spreads,
                        interstitialAds = interstitialAds,
                        title = title
                    )
                }
        )
    )
}
