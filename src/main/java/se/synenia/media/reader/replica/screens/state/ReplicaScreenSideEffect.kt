/*
 * Closed set of one-off actions the replica screen asks its UI to perform; being sealed, a `when`
 * over these cases can be exhaustive without an else branch.
 */
package se.synenia.media.reader.replica.screens.state

import se.synenia.domain.model.InterstitialAd
import se.synenia.domain.model.IssueIdentifier

sealed interface ReplicaScreenSideEffect {
    data object OnArticleUpdated : ReplicaScreenSideEffect

    /**
     * Carries two issue identifiers separately, so the issue holding the article need not be the
     * context issue.
     */
    data class OpenArticle(val contextIssueIdentifier: IssueIdentifier, val issueIdentifier: IssueIdentifier, val articleId: Int) : ReplicaScreenSideEffect

    data class OpenInterstitialAdvert(val adToShowOnPage: InterstitialAd) : ReplicaScreenSideEffect

    data class ShowMessage(val msg: String) : ReplicaScreenSideEffect

    data class SetProgressBarVisibility(val visible: Boolean) : ReplicaScreenSideEffect

    data object CloseScreen : ReplicaScreenSideEffect
}
