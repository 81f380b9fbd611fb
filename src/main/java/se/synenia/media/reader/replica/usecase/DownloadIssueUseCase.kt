/*
 * Defines a suspending issue download that returns either the Issue or a typed error: a plain
 * failure, or a no-network error that carries its cause.
 */
package se.synenia.media.reader.replica.usecase

import arrow.core.Either
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.event.net.NoInternetCause

interface DownloadIssueUseCase {
    /**
     * The optional arguments default to null, so a call may pass only issueIdentifier.
     */
    suspend operator fun invoke(
        issueIdentifier: IssueIdentifier,
        contextIssueIdentifier: IssueIdentifier? = null,
        partId: Int? = null,
    ): Either<DownloadIssueUseCase.Error, Issue>

    sealed interface Error {
        data object Fail : Error

        data class NoNetworkConnection(
            public val cause: NoInternetCause,
        ) : Error
    }
}
