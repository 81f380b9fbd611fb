package se.synenia.media.reader.screens.mycontent

import android.app.Application
import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.utils.AutoDisposeViewModel
import unnamed.b50
import unnamed.eg0
import unnamed.o8
import unnamed.rq2

class MyContentViewModel(
    application: Application
) : AutoDisposeViewModel(application) {
    private val appConfigurationManager: AppConfigurationManager = AppConfigurationManager.getInstance()
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance()
    /**
     * The favorites flag stream, with o8.a() applied through t, which the fragment subscribes to.
     */
    val favoritesEnabledStream: rq2<Boolean> = appConfigurationManager.favoritesEnabledStream.t(o8.a())

    override fun requestScope(): b50 {
        return eg0.Q(this)
    }

    /**
     * Only open and download actions are handled; null and any other action are ignored.
     */
    fun handleAction(action: PublicationPreviewActions?){
        when(action) {
            is PublicationPreviewActions.OpenIssue -> openIssueClicked(action.component1().issueIdentifier)
            is PublicationPreviewActions.DownloadClickAction -> downloadItemClicked(action.item)
            else -> {}
        }
    }

    fun downloadItemClicked(item: PublicationPreviewBrowsableItem){
        issueManager.downloadIssue(item.issueIdentifier)
    }

    /**
     * Opening runs inside ApiRequestHandler.postRequest instead of being called directly here;
     * issueIdentifier may be null and is passed on unchanged.
     */
    fun openIssueClicked(issueIdentifier: IssueIdentifier?) {
        ApiRequestHandler.postRequest {
            IssueDownloadService.forIssue(issueIdentifier).open()
        }
    }
}
