/*
 * Sealed set of one-off title page actions: close it, open an issue at a part, article and page,
 * show subscription or purchase dialogs, open my content, or log in.
 */
package se.synenia.media.reader.screens.titlepage

import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media

sealed interface TitlePageSideEffect {
    object ClosePageEffect : TitlePageSideEffect
    data class OpenIssueEffect(
        val contextIssueIdentifier: IssueIdentifier,
        val issue: Issue,
        val partId: Int,
        val articleId: Int,
        val pageNr: Int
    ) : TitlePageSideEffect
    object DisplaySubscriptionDialog : TitlePageSideEffect
    object OpenMyContentPageEffect : TitlePageSideEffect
    /**
     * The retry callback types differ: a Runnable here, but a Kotlin function type in
     * DisplayPurchaseDialog.
     */
    data class Login(val retryCallback: Runnable) : TitlePageSideEffect
    data class DisplayPurchaseDialog(
        val issueIdentifier: IssueIdentifier,
        val thumbnail: Media?,
        val name: String,
        val retryCallback: () -> Unit
    ) : TitlePageSideEffect
}
