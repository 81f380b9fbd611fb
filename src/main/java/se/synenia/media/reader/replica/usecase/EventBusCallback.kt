/*
 * Listens on the event bus for failures of one pending issue download and resumes its continuation
 * with a Left error. It registers itself when built and unregisters before each resume.
 */
package se.synenia.media.reader.replica.usecase

import androidx.annotation.Keep
import arrow.core.Either
import kotlin.coroutines.Continuation
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.event.IssueFetchFailedEvent
import se.synenia.media.reader.event.net.NoInternetConnectionEvent

internal class EventBusCallback(
	private val impl: DownloadIssueUseCaseImpl,
	private val cont: Continuation<Either<DownloadIssueUseCase.Error, Issue>>,
	private val issueId: IssueIdentifier,
) {
	init {
		impl.eventBus.register(this)
	}

	@Keep
	fun onEventUnconfinedThread(event: IssueFetchFailedEvent) {
		// Fetch-failure events for other issues are ignored.
		if (event.mIssueIdentifier == issueId) {
			impl.eventBus.unregister(this)
			cont.resumeWith(Result.success(Either.Left(DownloadIssueUseCase.Error.Fail)))
		}
	}

	@Keep
	fun onEventUnconfinedThread(event: NoInternetConnectionEvent) {
		// No issue check here, so any no-network event ends this wait with NoNetworkConnection
		// holding the event's cause.
		impl.eventBus.unregister(this)
		cont.resumeWith(Result.success(Either.Left(DownloadIssueUseCase.Error.NoNetworkConnection(event.cause))))
	}
}
