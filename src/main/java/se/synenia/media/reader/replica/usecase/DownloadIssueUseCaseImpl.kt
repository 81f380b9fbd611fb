/*
 * Returns an issue for an identifier as an Either, reading it from disk on the IO dispatcher and
 * downloading it through IssueDownloadService only when no local copy is found. The download path
 * suspends until the service's ready or fail callback, or an EventBusCallback registered for the
 * same issue, resumes the coroutine. An issue that comes back with no articles or zero pages is
 * filled with articles read from disk, and read or parse failures become Fail. Cancelling the wait
 * unregisters the event-bus listener and cancels the download job for that issue.
 */
package se.synenia.media.reader.replica.usecase

import arrow.core.Either
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.nonFatalOrThrow
import arrow.core.raise.either
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.koin.core.annotation.Singleton
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.JsonInputException
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.utils.StorageUtils
import timber.log.Timber

@Singleton
class DownloadIssueUseCaseImpl(internal val eventBus: EventBus) : DownloadIssueUseCase {

	private suspend fun loadLocalIssue(issueIdentifier: IssueIdentifier): Option<Issue> = withContext(Dispatchers.IO) {
		// Any non-fatal throwable from the disk read yields None, while fatal ones are rethrown by
		// nonFatalOrThrow.
		try { Some(StorageUtils.loadIssueFromDisk(issueIdentifier)) } catch (e: Throwable) { e.nonFatalOrThrow(); None }
			// A null issue read from disk counts as no local issue
			.let { when (it) {
				is None -> it
				is Some -> it.value?.let(::Some) ?: None
			} }
	}

	private suspend fun downloadIssue(
		issueIdentifier: IssueIdentifier,
		contextIssueIdentifier: IssueIdentifier?,
		partId: Int?,
	): Either<DownloadIssueUseCase.Error, Issue> = suspendCancellableCoroutine { cont ->
		val eventBusCallback = newEventBusCallback(cont, issueIdentifier)
		cont.invokeOnCancellation {
			eventBus.unregister(eventBusCallback)
			IssueDownloadService.cancelJob(issueIdentifier)
		}

		Timber.d("Downloading $issueIdentifier")
		// The optional arguments pick the forIssue overload: context id plus part uses the
		// three-argument form, context id alone uses two identifiers, and part alone pairs the
		// issue id with the part.
		when {
			contextIssueIdentifier != null && partId != null -> IssueDownloadService.forIssue(
				contextIssueIdentifier,
				issueIdentifier,
				partId,
			)

			contextIssueIdentifier != null -> IssueDownloadService.forIssue(
				contextIssueIdentifier,
				issueIdentifier,
			)

			partId != null -> IssueDownloadService.forIssue(issueIdentifier, partId)

			else -> IssueDownloadService.forIssue(issueIdentifier)
		}
			.with(object : IssueDownloadServiceSimpleCallback {
				override fun onIssueReady(
					contextIssueIdentifier: IssueIdentifier,
					issue: Issue,
					part: Int,
					numberOfParts: Int,
					currentPart: Int,
				) {
					super.onIssueReady(contextIssueIdentifier, issue, part, numberOfParts, currentPart)
					Timber.d("Issue ready $issueIdentifier")
					eventBus.unregister(eventBusCallback)
					// Only the issue is returned; the part and part-count arguments are not used.
					cont.resume(Either.Right(issue))
				}

				override fun onFail(throwable: Throwable) {
					super.onFail(throwable)
					Timber.d("deploy fail $issueIdentifier")
					eventBus.unregister(eventBusCallback)
					// Every throwable maps to the same Fail error, and the throwable itself is not
					// kept in the result.
					cont.resume(Either.Left(DownloadIssueUseCase.Error.Fail))
				}
			})
			.fetch()
	}

	private fun newEventBusCallback(
		cont: Continuation<Either<DownloadIssueUseCase.Error, Issue>>,
		issueId: IssueIdentifier,
	) = EventBusCallback(
		impl = this,
		cont = cont,
		issueId = issueId,
	)

	override suspend operator fun invoke(
		issueIdentifier: IssueIdentifier,
		contextIssueIdentifier: IssueIdentifier?,
		partId: Int?,
	): Either<DownloadIssueUseCase.Error, Issue> = withContext(Dispatchers.IO) {
		either {
			// getOrNull turns None into null so the elvis falls through to a download, and a Left
			// from the download ends the either block through bind.
			val localIssue = loadLocalIssue(issueIdentifier).getOrNull()
			val result = localIssue
				?: downloadIssue(
					issueIdentifier = issueIdentifier,
					contextIssueIdentifier = contextIssueIdentifier,
					partId = partId,
				).bind()
			// An issue without articles or pages gets them read from disk
			if (result.articles.isEmpty() || result.pageCount == 0) {
				try {
					val articles = StorageUtils.getArticlesFromDisk(result.identifier)
					// Checks for cancellation between the blocking disk read and changing the
					// issue, so a cancelled call stops before putArticles.
					ensureActive()
					result.putArticles(articles)
					result.createPages()
				} catch (e: IOException) {
					Timber.e("Issue articles was not possible to read ${result.identifier}")
					// raise ends the either block with Left(Fail); exceptions other than these two
					// propagate out of invoke.
					raise(DownloadIssueUseCase.Error.Fail)
				} catch (e: JsonInputException) {
					Timber.e("Issue articles was not possible to parse ${result.identifier}")
					raise(DownloadIssueUseCase.Error.Fail)
				}
			}

			result
		}
	}

	/**
	 * Gives every callback method an empty body so anonymous implementations override only the
	 * ones they need.
	 */
	interface IssueDownloadServiceSimpleCallback : IssueDownloadService.Callback {
		override fun onDownloadStarted() {}
		override fun onDownloadProgress(downloaded: Long, total: Long) {}
		override fun hideProgressBar() {}
		override fun onIssueReady(
			contextIssueIdentifier: IssueIdentifier,
			issue: Issue,
			part: Int,
			numberOfParts: Int,
			currentPart: Int,
		) {}

		override fun onDownloaded(issueIdentifiers: Array<IssueIdentifier>?) {}
		override fun onFail(throwable: Throwable) {}
		override fun onAccessDenied() {}
	}
}
