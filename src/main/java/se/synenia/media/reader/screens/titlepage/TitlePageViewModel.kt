/*
 * Builds the page for one publication title: a title row with an optional favourite toggle, an
 * optional collapsible description, and a paged list of that title's issues. Three sources are
 * combined into adapter rows: issues being opened, download status, and pages from an issue data
 * source. loadData then combines those rows with the title list, the favourite set and the
 * favourites-enabled flag, and reduces the result into TitlePageState. User actions reach onAction
 * and become paging calls, state reductions or side effects such as opening an issue, logging in
 * or showing a purchase dialog. Issue access refusals go through a fixed decision tree based on
 * the cached app configuration.
 */
package se.synenia.media.reader.screens.titlepage

import android.app.Application
import android.graphics.drawable.Drawable
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.InAppProducts
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media
import se.synenia.domain.model.Title
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.R
import se.synenia.media.reader.base.R as BaseR
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.billing.BillingManager
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.issuemanager.query.IssueQuery
import se.synenia.media.reader.mvi.MviViewModel
import se.synenia.media.reader.screens.adapter.ArchiveAdapterItemConverter
import se.synenia.media.reader.screens.adapter.items.BigTitleItem
import se.synenia.media.reader.screens.adapter.items.CollapsibleTextItem
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.LoadingArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.screens.adapter.items.RetryArchiveItem
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource
import se.synenia.media.reader.screens.archive.datasource.issue.IssueDataSource
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApiImpl
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem
import se.synenia.media.reader.screens.archive.models.ArchiveItemData
import se.synenia.media.reader.screens.archive.models.RequestData
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.utils.ArrayUtils
import se.synenia.media.reader.utils.ConnectivityUtils
import se.synenia.media.reader.utils.parsedTabBarTintColor
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable
import androidx.core.content.ContextCompat
import timber.log.Timber
import io.reactivex.rxjava3.schedulers.Schedulers
import autodispose2.AutoDispose
import com.google.android.material.color.MaterialColors
import autodispose2.lifecycle.LifecycleScopes

/**
 * The managers default to their process-wide singletons, so a caller can pass other
 * implementations and only titleId is required.
 */
class TitlePageViewModel(
    application: Application,
    val titleId: Int,
    private val titleManager: TitleManager = TitleManagerImpl.getInstance(),
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance(),
    private val appConfigurationManager: AppConfigurationManager = AppConfigurationManager.getInstance(),
) : MviViewModel<TitlePageState, TitlePageSideEffect, TitlePageViewAction>(application) {
    /**
     * Starts as an empty TitlePageData, so the reducers that only touch TitlePageData work before
     * the first load.
     */
    override val container =
        container<TitlePageState, TitlePageSideEffect>(TitlePageState.TitlePageData())

    override val logTag: String
        get() = "TitlePageViewModel"

    /**
     * Set as a side effect of createDataSource while issueResultStream is initialised. This
     * declaration must stay above issueResultStream; otherwise its null initialiser would run
     * later and wipe the reference used by loadNext calls.
     */
    private var dataSource: IssueDataSource? = null
    internal val favoriteDrawable: Drawable? =
        ContextCompat.getDrawable(application, R.drawable.ic_favorite_filled)
    internal val removeFavoritesContextDescription = application.getString(BaseR.string.remove_favorite)
    internal val notFavoriteDrawable: Drawable? =
        ContextCompat.getDrawable(application, R.drawable.ic_favorite_unfilled)
    internal val addFavoritesContextDescription = application.getString(BaseR.string.add_favorite)
    /**
     * Read each time pageLoad rebuilds the description row, so it decides whether that row starts
     * collapsed.
     */
    internal var isDescriptionCollapsed = true
    private var retryTextColor = 0

    private val itemConverter = ArchiveAdapterItemConverter()

    // Each emission reloads titles, favorites and issues; retry() emits into it
    private val refreshDataSourceSubject = BehaviorSubject.createDefault(true)

    /**
     * Emits the set of issues currently being opened, which the converter uses to mark rows as in
     * progress.
     */
    private val loadingIssuesFlow: Observable<Set<OpeningIssue>> =
        IssueDownloadService.issueOpenInProgressFlow

    /**
     * combineLatest emits nothing until each of the three sources has emitted once, then rebuilds
     * the whole row list on any change. createDataSource runs during construction, so the first
     * page request starts before the view asks for data.
     */
    private var issueResultStream: Observable<ArchiveItemData> = Observable.combineLatest(
        loadingIssuesFlow,
        issueManager.issueDownloadStatusFlow,
        createDataSource().pageStream
    ) { downloadingIssues, downLoadedIssues, pageData ->
        val items = pageData.items
        // Measured on the source items alone, before the header, loading and retry rows are added.
        // A page with only a spinner therefore still counts as empty.
        val hasAnyItems = items.isNotEmpty()

        val adapterItems = ArrayUtils.convert(items) {

            itemConverter.sourceToAdapterItem(it, downloadingIssues, downLoadedIssues)

        }

        // With totalEntries of 12, the plural string for 12 becomes a header inserted at index 0,
        // ahead of every issue row.
        if (pageData.isTotalEntriesExists) {
            val count = pageData.totalEntries
            adapterItems.add(
                0, HeaderArchiveItem(
                    SyneniaReaderApplication.context.resources.getQuantityString(BaseR.plurals.x_issues_plural, count, count),
                    TITLE_HITS_ITEM_ID
                )
            )
        }

        // The spinner and retry rows are appended after the issues. If the page is loading and the
        // last page also failed, both appear, with the spinner first.
        if (pageData.isLoading) {
            adapterItems.add(LoadingArchiveItem())
        }

        val error = pageData.errorLoadingLastPage
        if (error != null) {
            adapterItems.add(RetryArchiveItem(error, retryTextColor))
        }

        ArchiveItemData(
            adapterItems,
            hasAnyItems,
            pageData.isLoading,
            pageData.isFinished,
            pageData.isFailedLoadingLastPage,
            RequestData(pageData.requestId, pageData.totalEntries)
        )
    }

    /**
     * Ties every AutoDispose subscription in this class to the view model's lifecycle, so they are
     * disposed when it ends.
     */
    override fun requestScope(): CompletableSource = LifecycleScopes.resolveScopeFromLifecycle(this)

    /**
     * Each ViewLoaded starts a new subscription through loadData. Paging actions do nothing until
     * createDataSource has stored the data source.
     */
    override fun onAction(action: TitlePageViewAction) {
        when (action) {
            TitlePageViewAction.RetryClickAction -> retry()
            TitlePageViewAction.ReachedBottomOfPage -> loadNextPage()
            TitlePageViewAction.OpenMyContentClickAction -> openMyContentClicked()
            TitlePageViewAction.ViewLoaded -> loadData()
            TitlePageViewAction.BackPressed -> closePage()
            is TitlePageViewAction.DeleteClickAction -> deleteItem(action.item)
            is TitlePageViewAction.DownloadClickAction -> downloadItem(action.item)
            is TitlePageViewAction.ItemClickAction -> itemClick(action.item)
            is TitlePageViewAction.CollapseTextAction -> setCollapsed(action.id, action.isCollapsed)
            is TitlePageViewAction.IsListHeaderHidden -> showTopHeader(action.isHidden)
            is TitlePageViewAction.IconClickAction -> iconClicked(action.itemId, action.token)
            // Both this action and ReachedBottomOfPage ask the same data source for its next page.
            TitlePageViewAction.ReloadPageClickAction -> reloadPage()
        }
    }

    /**
     * Bundles the four combined values so the subscriber in loadData can destructure them in one
     * lambda.
     */
    data class IssuesFavoritesTitles(
        val titles: DataResult<List<Title>>,
        val favorites: TitleManager.FavoriteTitles,
        val isFavoritesSupported: Boolean,
        val items: ArchiveItemData
    )
    /**
     * switchMap disposes the previous combination on every refresh emission. Titles and favourites
     * are then requested again, and the same issueResultStream instance is subscribed again.
     */
    private fun loadData() {
        val stream = refreshDataSourceSubject.subscribeOn(Schedulers.io())
            .switchMap {
                Observable.combineLatest(
                    titleManager.loadTitles(),
                    titleManager.favoriteTitlesStream(),
                    appConfigurationManager.favoritesEnabledStream,
                    issueResultStream
                ) { titles, favorites, isFavoritesSupported, items ->
                    IssuesFavoritesTitles(titles, favorites, isFavoritesSupported, items)
                }
            }
        stream.to(AutoDispose.autoDisposable(this))
            .subscribe { (titles, favorites, isFavoritesSupported, items): IssuesFavoritesTitles ->
                if (titles.indicatesSuccess()) {
                    // The title list may hold many titles, and only the one matching titleId is
                    // shown. If it is absent, the page shows an unreachable-server error rather
                    // than an empty page.
                    val currentTitle = titles.data.firstOrNull { title -> title.id == titleId }
                    if (currentTitle != null) {
                        pageLoad(currentTitle, favorites, isFavoritesSupported, items)
                    } else updateError(NoInternetCause.UNREACHABLE_SERVER, tabBarTintColor)
                } else {
                    Timber.e("")
                    // The error's type is not inspected; exceptionToCause picks the cause from
                    // current connectivity alone.
                    updateError(exceptionToCause(titles.error), tabBarTintColor)
                }
            }
    }
    /**
     * Row order is fixed: the title row, then the description if one exists, then the issue rows
     * with their header, spinner and retry rows.
     */
    private fun pageLoad(
        title: Title,
        favorites: TitleManager.FavoriteTitles,
        isFavoritesSupported: Boolean,
        items: ArchiveItemData
    ) = intent {
        reduce {
            // If the page is showing an error, the reduction starts from a fresh TitlePageData, so
            // a successful load replaces the error state.
            val data =
                (state as? TitlePageState.TitlePageData ?: TitlePageState.TitlePageData())

            val adapterItems = mutableListOf<PublicationPreviewAdapterItem>()

            val isFavorite = favorites.isFavorite(title.id)
            val icon = if (isFavorite) favoriteDrawable else notFavoriteDrawable

            var icon2: IconData? = null
            // When favourites are disabled, icon2 stays null and the title row gets no icon. The
            // Favorite token stored in the icon is what iconClicked later receives.
            if (isFavoritesSupported) {
                icon2 = if (isFavorite) {
                    IconData(icon, Favorite.FAVORITE, removeFavoritesContextDescription)
                } else {
                    IconData(
                        notFavoriteDrawable,
                        Favorite.NOT_FAVORITE,
                        addFavoritesContextDescription
                    )
                }
            }

            adapterItems.add(BigTitleItem(title.name, BIG_TITLE_ID, icon2))
            if (title.description != null) {
                adapterItems.add(
                    CollapsibleTextItem(
                        text = title.description,
                        rows = MAX_ROWS,
                        isCollapsed = isDescriptionCollapsed,
                        itemId = COLLAPSIBLE_TEXT_ID
                    )
                )
            }

            adapterItems.addAll(items.getItems())

            // The page counts as busy while a page is loading or the last page failed; isFinished
            // comes straight from the paging data.
            data.copy(
                items = adapterItems,
                isOccupied = items.isLoading || items.isError,
                isFinished = items.isFinished,
                topHeader = title.name
            )
        }
    }

    // The token tells whether the title is currently a favorite
    private fun iconClicked(itemId: Long, token: Any?) {
        // Only the two Favorite tokens trigger a change, and any other token is ignored. The
        // favourite change always applies to this page's titleId, whatever itemId the row has.
        if (token == Favorite.FAVORITE) {
            val stream = titleManager.removeFavorite(titleId)
            stream.to(AutoDispose.autoDisposable(this)).subscribe()
        } else if (token == Favorite.NOT_FAVORITE) {
            val stream = titleManager.addFavorite(titleId)
            stream.to(AutoDispose.autoDisposable(this)).subscribe()
        }
    }

    private fun reloadPage() {
        dataSource?.loadNext()
    }

    /**
     * Only the CollapsibleTextItem whose itemId matches changes, and every other row keeps its
     * identity. When the state is an error, it is returned unchanged.
     */
    private fun setCollapsed(id: Long, collapsed: Boolean) = intent {
        reduce {
            val data = state
            if (data is TitlePageState.TitlePageData) {
                val newItems = data.items.map { adapterItem ->
                    if (adapterItem is CollapsibleTextItem && adapterItem.itemId == id) {
                        adapterItem.copy(isCollapsed = collapsed)
                    } else adapterItem
                }
                data.copy(items = newItems)
            } else data
        }
    }

    /**
     * The flag is copied as given into showTopBarHeader, and an error state is left untouched.
     */
    private fun showTopHeader(hidden: Boolean) = intent {
        reduce {
            val data = state
            (if (data is TitlePageState.TitlePageData) {
                data.copy(showTopBarHeader = hidden)
            } else data)
        }
    }

    private fun closePage() = intent {
        postSideEffect(TitlePageSideEffect.ClosePageEffect)
    }

    private fun openMyContentClicked() = intent {
        postSideEffect(TitlePageSideEffect.OpenMyContentPageEffect)
    }

    /**
     * apply starts loading the first page at once, and also saves the instance for later loadNext
     * calls.
     */
    private fun createDataSource(): PagingDataSource<SearchSourceItem> {
        return IssueDataSource(IssueDataApiImpl(PrenlyIssueManager.getInstance()), createIssueQuery()).apply { loadNext() }
            .also { dataSource = it }
    }

    /**
     * The query is limited to this single title; the other two criteria are null.
     */
    private fun createIssueQuery(): IssueQuery {
        return IssueQuery(listOf(titleId), null, null)
    }

    private fun deleteItem(item: RemovableItem) {
        issueManager.deleteDownloadedIssue(item.issueIdentifier)
    }
    /**
     * Only onAccessDenied acts; the other callbacks are empty. After a login or purchase, the
     * retry lambda calls downloadItem again with the same item.
     */
    internal fun downloadItem(item: PublicationPreviewBrowsableItem) {
        issueManager.downloadIssue(item.issueIdentifier, object : IssueManager.DownloadIssueCallback {
            override fun onDownloadStarted() {

            }

            override fun onDownloadProgress(progress: Int) {
            }

            override fun onDownloaded(vararg issueInfo: IssueIdentifier?) {

            }

            override fun onFail(e: Throwable?) {

            }

            override fun onAccessDenied() {
                handleIssueAccessDenied(item) {
                    downloadItem(item)
                }
            }
        })
    }

    val tabBarTintColor: Int
        get() {
            // The fallback is the theme's colorPrimary, or the primary_color resource if the theme
            // has no such attribute.
            val defaultColor = MaterialColors.getColor(
                SyneniaReaderApplication.context,
                androidx.appcompat.R.attr.colorPrimary,
                ContextCompat.getColor(SyneniaReaderApplication.context, BaseR.color.primary_color)
            )
            // The cached app configuration's tab bar tint is used when a configuration is
            // available offline; otherwise the default colour is kept.
            return AppConfigurationManager.getInstance().fetchOffline()
                ?.run { parsedTabBarTintColor(defaultColor) } ?: defaultColor
        }

    /**
     * A connected device means the server could not be reached; otherwise the cause is no
     * internet.
     */
    private fun exceptionToCause(exception: Throwable) =
        if (ConnectivityUtils.isConnectedToInternet()) {
            NoInternetCause.UNREACHABLE_SERVER
        } else NoInternetCause.NO_INTERNET

    /**
     * A null item, such as a click on a row that cannot be browsed, is ignored.
     */
    internal fun itemClick(item: PublicationPreviewBrowsableItem?) {
        item ?: return
        openIssue(item)
    }

    private fun loadNextPage() {
        dataSource?.loadNext()
    }

    /**
     * True only if at least one active product lists the title. An empty product list gives false.
     */
    private fun titleHasProduct(inAppProducts: List<InAppProducts>, titleId: Int): Boolean {
        return inAppProducts.any { product ->
            product.titleIds.contains(titleId) && product.active
        }
    }

    /**
     * If no configuration is cached offline, nothing happens. With products, the purchase dialog
     * appears when the title has an active product. Otherwise a logged-in user gets the
     * subscription dialog, an external login module leads to the purchase dialog, and everyone
     * else is sent to log in. Without products, a logged-in user gets the subscription dialog and
     * others are sent to log in. Every login effect carries retryCallback, so the refused action
     * is tried again afterwards.
     */
    private fun handleIssueAccessDenied(
        item: PublicationPreviewBrowsableItem,
        retryCallback: () -> Unit
    ) {
        val config = appConfigurationManager.fetchOffline() ?: return

        if (config.hasProducts()) {
            if (titleHasProduct(config.inAppProducts, item.issueIdentifier.titleId)) {
                determinePurchaseView(
                    config,
                    item.issueIdentifier,
                    item.thumbnail,
                    item.itemName,
                    retryCallback
                )
            } else if (UserManager.isLoggedIn()) {
                intent {
                    postSideEffect(TitlePageSideEffect.DisplaySubscriptionDialog)
                }
            } else if (config.isLoginModuleExternal) {
                determinePurchaseView(
                    config,
                    item.issueIdentifier,
                    item.thumbnail,
                    item.itemName,
                    retryCallback
                )
            } else {
                intent {
                    postSideEffect(
                        TitlePageSideEffect.Login { retryCallback() }
                    )
                }
            }
        } else if (UserManager.isLoggedIn()) {
            intent {
                postSideEffect(TitlePageSideEffect.DisplaySubscriptionDialog)
            }
        } else {
            intent {
                postSideEffect(
                    TitlePageSideEffect.Login { retryCallback() }
                )
            }
        }
    }

    private fun determinePurchaseView(
        config: AppConfig, issueIdentifier: IssueIdentifier,
        thumbnail: Media?, name: String, retryCallback: () -> Unit
    ) {
        // While a billing purchase is in progress, no second purchase dialog is posted, and the
        // request is dropped.
        if (!BillingManager.getInstance().isPurchaseInProgress) {
            intent {
                postSideEffect(
                    TitlePageSideEffect.DisplayPurchaseDialog(
                        issueIdentifier, thumbnail, name,
                        retryCallback
                    )
                )
            }
        }
    }

    private fun retry() {
        refreshDataSourceSubject.onNext(true)
    }

    /**
     * Replaces the whole state, so every current row disappears until the next successful
     * pageLoad.
     */
    private fun updateError(error: NoInternetCause, tabBarTintColor: Int) = intent {
        reduce {
            TitlePageState.TitlePageError(cause = error, textColor = tabBarTintColor)
        }
    }

    /**
     * Only access refusal and a ready issue lead to any action; progress and failure callbacks are
     * ignored. After a refusal, the retry goes through itemClick, so the issue is opened again
     * from the start.
     */
    private fun openIssue(item: PublicationPreviewBrowsableItem) {
        IssueDownloadService.forIssue(item.issueIdentifier).with(object : IssueDownloadService.Callback {
            override fun onAccessDenied() {
                handleIssueAccessDenied(item) {
                    itemClick(item)
                }
            }

            // The identifiers and position come from the download service and are passed unchanged
            // in the open-issue side effect.
            override fun onIssueReady(
                contextIssueIdentifier: IssueIdentifier,
                issue: Issue,
                partId: Int,
                articleId: Int,
                pageNr: Int
            ) {
                intent {
                    postSideEffect(
                        TitlePageSideEffect.OpenIssueEffect(
                            contextIssueIdentifier,
                            issue,
                            partId,
                            articleId,
                            pageNr
                        )
                    )
                }
            }

            override fun onDownloadStarted() {}

            override fun onDownloadProgress(progress: Long, max: Long) {}

            override fun hideProgressBar() {}

            override fun onDownloaded(vararg issueIdentifiers: IssueIdentifier?) {}

            override fun onFail(e: Throwable?) {}
        }).open()
    }


    /**
     * Fixed row ids let setCollapsed and the adapter find the same row across rebuilds. MAX_ROWS
     * is the description's row limit when collapsed.
     */
    companion object {
        private const val MAX_ROWS = 3
        private const val BIG_TITLE_ID = 131398L
        private const val COLLAPSIBLE_TEXT_ID = 131397L

        private const val TITLE_HITS_ITEM_ID = 71554L
    }
}
