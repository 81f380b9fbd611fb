/*
 * Merges the issue manager's downloaded issues, issues being opened and download progress into
 * sorted adapter items under a count header, and sends item clicks back to the issue manager or
 * download service. combineLatest emits nothing until all three sources have emitted, then
 * rebuilds the whole list on each change.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import android.app.Application

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.screens.adapter.ArchiveAdapterItemConverter
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.media.reader.utils.ArrayUtils
import se.synenia.media.reader.utils.AutoDisposeViewModel

import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.schedulers.Schedulers
import autodispose2.lifecycle.LifecycleScopes
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class DownloadedViewModel(application: Application) : AutoDisposeViewModel(application) {
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance()
    private val itemConverter = ArchiveAdapterItemConverter()

    /**
     * distinctUntilChanged drops a rebuilt state equal to the previous one, so updates that yield
     * the same state are not pushed on.
     */
    private val downloadedIssueStream: Observable<DownloadedState> = Observable.combineLatest(
        issueManager.downloadedIssuesStream(),
        issueManager.issuesOpeningFlow(),
        issueManager.issueDownloadStatusFlow,
        { allIssues: List<IssueInfo>,
          itemsCurrentlyOpening: Set<OpeningIssue>,
          downloadRegistry: Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress> ->
            val downloadedIssues = DownloadedIssueInfoSorter.sortIssuesOnDownloadDate(allIssues)

            val adapterItems = ArrayUtils.convert(downloadedIssues) {
                // Each item gets the current opening set and progress map, so a change in either
                // rebuilds every item.
                itemConverter.issueInfoToAdapterItem(it, itemsCurrentlyOpening, downloadRegistry)
            }

            // The flag is computed before the header is added, so it is false when there are no
            // downloaded items.
            DownloadedState(adapterItems.isNotEmpty(), adapterItems)
        },
    ).distinctUntilChanged()

    // Items to display, headed by the number of downloaded publications
    var itemsStream: Observable<DownloadedState> = downloadedIssueStream.map { state ->
        val resources = SyneniaReaderApplication.getContext().resources

        // The list is copied to a mutable one so the header can be inserted without touching the
        // state's own list.
        val items = state.items.toMutableList()
        // The count is taken before the header is inserted, so three issues give a quantity of 3
        // and a final list of four items.
        val headCount = items.size
        val header = HeaderArchiveItem(
            resources.getQuantityString(R.plurals.x_downloaded_publications_plural, headCount, headCount),
            HITS_ITEM_ID
        )

        items.add(0, header)

        // Upstream work runs on the io scheduler and results arrive on the main thread.
        state.copy(items = items)
    }.let { it.replay(1).refCount() }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun requestScope(): CompletableSource = LifecycleScopes.resolveScopeFromLifecycle(this)

    companion object {
        // A fixed id keeps the header's identity stable across rebuilds.
        private const val HITS_ITEM_ID: Long = 31431
    }

    /**
     * This calls the manager and does not touch itemsStream, so the list changes only when the
     * manager's streams emit.
     */
    fun deleteItemClicked(item: RemovableItem) {
        issueManager.deleteDownloadedIssue(item.issueIdentifier)
    }

    fun downloadItemClicked(item: PublicationPreviewBrowsableItem) {
        issueManager.downloadIssue(item.issueIdentifier)
    }

    fun handleAction(actions: PublicationPreviewAdapter.PublicationPreviewActions?) {
        // A null action or any other action type falls into else and is ignored.
        when (actions) {
            is PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue -> {
                openIssueClicked(actions.component1().issueIdentifier)
            }

            is PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction -> {
                downloadItemClicked(actions.item)
            }

            else -> {}
        }
    }

    fun openIssueClicked(identifier: IssueIdentifier?) {
        // A null identifier is passed on unchecked.
        ApiRequestHandler.postRequest { IssueDownloadService.forIssue(identifier).open() }
    }
}
