/*
 * Backs the my-content screen by exposing the configuration's favorites flag to the fragment. It
 * also turns preview-list actions into issue downloads or issue opens. The manager singletons are
 * fetched once at construction and shared by all later calls.
 */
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
import io.reactivex.rxjava3.core.CompletableSource
import autodispose2.lifecycle.LifecycleScopes
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class MyContentViewModel(
    application: Application
) : AutoDisposeViewModel(application) {
    private val appConfigurationManager: AppConfigurationManager = AppConfigurationManager.getInstance()
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance()
    /**
     * The favorites flag stream, with AndroidSchedulers.mainThread() applied through t, which the fragment subscribes to.
     */
    val favoritesEnabledStream: Observable<Boolean> = appConfigurationManager.favoritesEnabledStream.observeOn(AndroidSchedulers.mainThread())

    /**
     * Resolves the scope from this view model's own lifecycle, so subscriptions bound to it end
     * together with the view model.
     */
    override fun requestScope(): CompletableSource {
        return LifecycleScopes.resolveScopeFromLifecycle(this)
    }

    /**
     * A null action, or any action other than the two handled kinds, is ignored.
     */
    fun handleAction(action: PublicationPreviewActions?){
        when(action) {
            is PublicationPreviewActions.OpenIssue -> openIssueClicked(action.component1().issueIdentifier)
            is PublicationPreviewActions.DownloadClickAction -> downloadItemClicked(action.item)
            else -> {}
        }
    }

    /**
     * Starts the download by the item's issue identifier through the shared issue manager.
     */
    fun downloadItemClicked(item: PublicationPreviewBrowsableItem){
        issueManager.downloadIssue(item.issueIdentifier)
    }

    /**
     * The open call is posted through ApiRequestHandler rather than run inline. A null identifier
     * is passed unchanged to IssueDownloadService.forIssue.
     */
    fun openIssueClicked(issueIdentifier: IssueIdentifier?) {
        ApiRequestHandler.postRequest {
            IssueDownloadService.forIssue(issueIdentifier).open()
        }
    }
}
