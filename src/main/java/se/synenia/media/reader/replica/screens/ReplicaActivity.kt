/*
 * Hosts a paged replica reader in which a ViewPager2 shows spread or page fragments, fed by a view
 * model built from the launching intent's extras. The view model's state flow drives the screen:
 * Loading clears the pager, and Loaded rebinds buttons, labels and the adapter. Its side-effect
 * flow triggers one-shot actions such as opening an article or an interstitial ad. Pager
 * callbacks, edge taps, and the article and overview screen results are turned into actions sent
 * back to the view model. Event-bus events update the progress bar or close the screen, and the
 * saved screen mode lets a restore into a different mode reset the restored fragments.
 */
package se.synenia.media.reader.replica.screens

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.IntentCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.get
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.createActivityScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import se.synenia.domain.model.InterstitialAd
import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.activity.BaseFragmentActivity
import se.synenia.media.reader.activity.ReaderModeDelegate
import se.synenia.media.reader.base.generic.extension.handleKeyNavigation
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.databinding.ActivityReplicaBinding
import se.synenia.media.reader.databinding.DialogErrorBinding
import se.synenia.media.reader.dialog.InterstitialModalDialog
import se.synenia.media.reader.event.IssueFetchFailedEvent
import se.synenia.media.reader.event.IssueProgressUpdateEvent
import se.synenia.media.reader.event.IssueUpdatedEvent
import se.synenia.media.reader.event.SubscriptionRequiredEvent
import se.synenia.media.reader.event.TrialPeriodExpiredEvent
import se.synenia.media.reader.event.error.CriticalErrorEvent
import se.synenia.media.reader.event.net.RequestFailedEvent
import se.synenia.media.reader.job.ShareSpreadJob
import se.synenia.media.reader.model.IssueProgressRecord
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.screens.state.ReplicaScreenAction
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.media.reader.replica.screens.state.ReplicaScreenPositionData
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.getReplicaScreenMode
import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher
import se.synenia.media.reader.utils.ViewUtils
import timber.log.Timber

class ReplicaActivity : BaseFragmentActivity(R.layout.activity_replica), AndroidScopeComponent {

    /**
     * Receives the current article id in finish and reads an article id back from the article
     * screen's result.
     */
    private val readerModeDelegate = ReaderModeDelegate(this)

    /**
     * Koin scope tied to this activity; onCreate declares views and the page callback into it so
     * scoped objects can resolve them.
     */
    override val scope: Scope = createActivityScope()

    /**
     * Built lazily on first access from the intent extras; a missing context issue or issue id
     * makes that first access throw.
     */
    internal val viewModel by viewModel<ReplicaViewModel> { parametersOf(ReplicaViewModel.Params(getContextIssueIdArg(), getIssueIdArg(), getSearchBoxesArg(), getArticleIdArg(), getSpreadIdArg(), getPageNumberArg())) }

    /**
     * Both launchers are registered as fields, at construction, because result registration has to
     * happen before the activity is started.
     */
    private val articleScreenLauncher = registerForActivityResult(StartActivityForResult()) { onArticleResult(it) }

    private val overviewScreenLauncher = registerForActivityResult(StartActivityForResult()) { onOverviewResult(it) }

    /**
     * Binds to the first child of the content frame, so it may only be read after the activity's
     * layout has been set; the lazy is unsynchronized and meant for main-thread use.
     */
    internal val viewBinding: ActivityReplicaBinding by lazy(LazyThreadSafetyMode.NONE) { ActivityReplicaBinding.bind(ActivityCompat.requireViewById<ViewGroup>(this, android.R.id.content)[0]) }

    private val adapter by lazy(LazyThreadSafetyMode.NONE) { ReplicaPagerAdapter(this, ReplicaActivityScrollPosLambda(this)) }

    /**
     * Forwards ViewPager2 paging events to the view model, tagging each with the screen mode read
     * at that moment.
     */
    private val onPageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Reports only when scrolling has fully stopped, not on each drag or settle change.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                viewModel.sendAction(ReplicaScreenAction.OnPageStateIdle(screenMode))
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Zero offset pixels means the page at position is exactly aligned, so its spread
            // fragment redraws its page views; fragments whose view is not created are skipped.
            if (positionOffsetPixels == 0) {
                (getAdapterFragment(position) as? ReplicaSpreadFragment)
                        ?.takeIf { it.view != null }
                        ?.run { invalidatePageViews() }
            }
        }

        override fun onPageSelected(position: Int) {
            viewModel.sendAction(ReplicaScreenAction.OnPageSelected(position, screenMode))
        }
    }

    /**
     * Declared into the Koin scope in onCreate so spread fragments can call back; a click while
     * the state is not Loaded is dropped.
     */
    private val replicaPageItemCallback: ReplicaSpreadFragment.Callback = object : ReplicaSpreadFragment.Callback {
        override fun onArticleClick(issueId: IssueIdentifier, articleId: Int, subArticleId: Int?) {
            val state = getLoadedState(viewModel) ?: return
            openArticle(state.data.contextIssueId, issueId, articleId, subArticleId)
        }
    }

    /**
     * Turns the page and consumes the event only when the gesture detector returns true and the
     * touch falls inside the next or previous zone view; otherwise it returns false and the
     * layout's own touch handling runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val onMagicLayoutTapListener = object : View.OnTouchListener {
        // Reused buffers so each hit test does not allocate.
        private val viewPos = IntArray(2)
        private val viewRect = Rect()
        private val tapGestureDetector by lazy(LazyThreadSafetyMode.NONE) { GestureDetectorCompat(this@ReplicaActivity, ReplicaActivityTapListener()) }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Every event is fed to the detector so it can follow the whole gesture, but the zones
            // are tested only when it returns true.
            if (tapGestureDetector.onTouchEvent(event)) {
                // Next is checked first, so where the two zones overlap a tap turns forward.
                if (check(viewBinding.nextPageView, event)) {
                    turnNextPage()
                    return true
                }
                if (check(viewBinding.prevPageView, event)) {
                    turnPreviousPage()
                    return true
                }
            }
            return false
        }

        // Raw coordinates are screen-based, so the rect is built from getLocationOnScreen rather
        // than local bounds. Example: a view at screen (900, 200) sized 180 by 1000 gives
        // 900..1080 by 200..1200; a tap at raw (950.4, 640.6) rounds to (950, 641) and hits, while
        // x 1080 misses because the right edge is exclusive.
        private fun check(view: View, event: MotionEvent): Boolean {
            view.getLocationOnScreen(viewPos)
            viewRect.set(viewPos[0], viewPos[1], viewPos[0] + view.width, viewPos[1] + view.height)
            return viewRect.contains(event.rawX.roundToInt(), event.rawY.roundToInt())
        }
    }

    /**
     * Resolved lazily through ReplicaActivityEventBusLambda; registered in onCreate and
     * unregistered in onDestroy.
     */
    private val eventBus: EventBus by lazy(LazyThreadSafetyMode.NONE, ReplicaActivityEventBusLambda)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before anything else so failure events arriving while the view model is still
        // loading can close the screen.
        eventBus.register(this)
        // The screen mode changed since the state was saved: move the restored replica fragments back to CREATED.
        if (savedInstanceState != null && savedInstanceState.getLastReadModeState() != screenMode) {
            supportFragmentManager.commitNow(allowStateLoss = true) {
                supportFragmentManager.fragments.forEach {
                    if (it is ReplicaSpreadFragment || it is ReplicaAttachmentsFragment) {
                        setMaxLifecycle(it, Lifecycle.State.CREATED)
                    }
                }
            }
        }

        // Declared with override allowed so a repeated declaration replaces the earlier instance
        // instead of failing.
        scope.declare(viewBinding.replicaLayout, allowOverride = true)
        scope.declare(viewBinding.viewPager, allowOverride = true)
        scope.declare(replicaPageItemCallback, allowOverride = true)
        viewBinding.replicaLayout.setTouchEventDispatcher(scope.get<TouchEventDispatcher>())
        viewBinding.closeButton.setOnClickListener(::onCloseButtonClick)
        // Keeps one page on each side alive, so neighbouring spreads already exist when the user
        // swipes.
        viewBinding.viewPager.offscreenPageLimit = 1
        viewBinding.viewPager.registerOnPageChangeCallback(onPageChangeListener)
        viewBinding.viewPager.adapter = adapter
        lifecycleScope.launch {
            // Loaded rebinds the whole screen, Loading clears it, and any other state leaves the
            // views as they are. Both collectors run in lifecycleScope and so last until the
            // activity is destroyed.
            viewModel.state.collect {
                (it as? ReplicaScreenState.Loaded)?.also { showLoadedState(it) }
                        ?: if (it == ReplicaScreenState.Loading) showLoadingState() else Unit
            }
        }
        lifecycleScope.launch {
            viewModel.sideEffect.collect {
                // Articles opened this way never carry a sub-article id; progressBar here is the
                // same bar the event handlers hide, separate from contentProgressBar used for
                // Loading.
                when (it) {
                    is ReplicaScreenSideEffect.OpenInterstitialAdvert -> openInterstitialAdvert(it.adToShowOnPage)
                    is ReplicaScreenSideEffect.OpenArticle -> openArticle(it.contextIssueIdentifier, it.issueIdentifier, it.articleId)
                    is ReplicaScreenSideEffect.OnArticleUpdated -> onArticleUpdated()
                    is ReplicaScreenSideEffect.ShowMessage -> Snackbar.make(viewBinding.root, it.msg, Snackbar.LENGTH_SHORT).show()
                    is ReplicaScreenSideEffect.CloseScreen -> finish()
                    is ReplicaScreenSideEffect.SetProgressBarVisibility -> viewBinding.progressBar.isVisible = it.visible
                }
            }
        }
    }

    @Suppress("UNUSED")
    @Keep
    fun onEventMainThread(event: IssueFetchFailedEvent) {
        onCriticalEventBusEvent(event.mIssueIdentifier)
    }

    @Suppress("UNUSED")
    @Keep
    fun onEventMainThread(event: IssueProgressUpdateEvent) {
        lifecycleScope.launch {
            // Read inside a coroutine; the event is ignored unless the state is Loaded and it
            // concerns the issue shown in the current mode.
            val state = getLoadedState(viewModel)
                    ?: return@launch
            if (event.mIssueIdentifier == state.currentIssueData(screenMode).issue.identifier) {
                // A null record hides the bar at once; a non-null record hides it only at 100.
                if (event.mProgressRecord == null) {
                    viewBinding.progressBar.isVisible = false
                } else {
                    updateProgress(event.mProgressRecord)
                }
            }
        }
    }

    @Suppress("UNUSED")
    @Keep
    override fun onEventMainThread(pEvent: IssueUpdatedEvent) {
        lifecycleScope.launch {
            val state = getLoadedState(viewModel)
                    ?: return@launch
            if (pEvent.mIssueIdentifier == state.currentIssueData(screenMode).issue.identifier) {
                // Without a cached entry the bar is left alone; both text and media must be
                // downloaded before it hides.
                val cachedIssueInfo = IssueInfoCache.get(pEvent.mIssueIdentifier)
                        ?: return@launch
                if (cachedIssueInfo.isTextDownloaded() && cachedIssueInfo.isMediaDownloaded()) {
                    viewBinding.progressBar.isVisible = false
                }
            }
        }
    }

    @Suppress("UNUSED")
    @Keep
    fun onEventMainThread(event: SubscriptionRequiredEvent) {
        onCriticalEventBusEvent(event.mIssueIdentifier)
    }

    @Suppress("UNUSED")
    @Keep
    fun onEventMainThread(event: TrialPeriodExpiredEvent) {
        onCriticalEventBusEvent(event.mIssueIdentifier)
    }

    @Suppress("UNUSED")
    @Keep
    override fun onEventMainThread(pEvent: CriticalErrorEvent) {
        lifecycleScope.launch { onCriticalError(pEvent) }
    }

    @Suppress("UNUSED")
    @Keep
    override fun onEventMainThread(event: RequestFailedEvent) {
        onCriticalEventBusEvent(event.identifier)
    }

    /**
     * The result is set before super.finish so the caller receives the article currently shown;
     * with no Loaded state no result is set here.
     */
    override fun finish() {
        getLoadedState(viewModel)?.let { readerModeDelegate.setActivityResult(it.currentArticleId(screenMode)) }
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus.unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Keys the pager can use for paging are consumed; others fall through to default handling.
        if (viewBinding.viewPager.handleKeyNavigation(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to detect that the screen mode changed across recreation.
        outState.putSerializable(STATE_LAST_SCREEN_MODE, screenMode)
    }

    private fun onCloseButtonClick(view: View) = onBackPressed()

    /**
     * Passes the issue shown in the given mode but the index of the current Spread-mode item,
     * whatever mode is active. The state is the one captured when showLoadedState last bound the
     * listener.
     */
    private fun onOverviewButtonClick(state: ReplicaScreenState.Loaded, screenMode: ReplicaScreenMode, view: View) {
        overviewScreenLauncher.launch(ReplicaOverviewActivity.startActivityIntent(
                this,
                state.data.contextIssueId,
                state.currentIssueData(screenMode).issue.identifier,
                state.currentReplicaItem(ReplicaScreenMode.Spread).index))
    }

    private fun onShareButtonClick(view: View) = shareSpread()

    /**
     * Scrolls the spread fragment at the current adapter position towards the current page's side:
     * page index 4 scrolls right, 5 scrolls left. Nothing happens if that fragment has no view.
     */
    private fun onArticleUpdated() {
        val state = getLoadedState(viewModel)
                ?: return
        (getAdapterFragment(state.adapterPosition(screenMode).value) as? ReplicaSpreadFragment)
                ?.takeIf { it.view != null }
                ?.run { if (state.currentPageIndex() % 2 == 0) scrollToRight() else scrollToLeft() }
    }

    /**
     * The delegate yields an article id only for a result it accepts; null sends nothing.
     */
    private fun onArticleResult(result: ActivityResult) {
        var articleId: Int? = null
        readerModeDelegate.apply {
            articleId = readOnArticleIdResult(1, result.resultCode, result.data)
        }
        articleId?.let { viewModel.sendAction(ReplicaScreenAction.UpdateArticleId(it, screenMode)) }
    }

    /**
     * Only an OK result with an issue identifier and a Loaded state is used, and -1 in spreadId or
     * pageId means absent. An issue already loaded is shown in place, jumping to a spread only
     * when both numbers exist, so spreadId 3 with pageId -1 falls back to ShowReplicaIssue. Any
     * other issue replaces this screen with a new ReplicaActivity for the same context issue.
     */
    private fun onOverviewResult(result: ActivityResult) {
        if (result.resultCode != RESULT_OK) {
            return
        }
        val data = result.data ?: return
        val state = getLoadedState(viewModel) ?: return
        val issueIdentifier = IntentCompat.getParcelableExtra(data, "IssueIdentifier", IssueIdentifier::class.java)
                ?: return
        val spreadId = data.getIntExtra("spreadId", -1).takeIf { it != -1 }
        val pageNumber = data.getIntExtra("pageId", -1).takeIf { it != -1 }
        if (state.data.issuesData[issueIdentifier] != null) {
            viewModel.sendAction(if (spreadId == null || pageNumber == null) {
                ReplicaScreenAction.ShowReplicaIssue(issueIdentifier)
            } else {
                ReplicaScreenAction.ShowReplicaSpread(issueIdentifier, spreadId, pageNumber)
            })
        } else {
            startActivity(startActivityIntent(this, getContextIssueIdArg(), issueIdentifier, spreadId, pageNumber))
            finish()
        }
    }

    /**
     * Closes the screen only while it is still Loading and the identifier is the context issue or
     * the issue it was opened with; once loaded these events are ignored.
     */
    private fun onCriticalEventBusEvent(identifier: IssueIdentifier) {
        lifecycleScope.launch {
            if (viewModel.state.value is ReplicaScreenState.Loading) {
                if (identifier == getContextIssueIdArg() || identifier == getIssueIdArg()) {
                    finish()
                }
            }
        }
    }

    /**
     * Recomputed on every read, never cached, so each call sees the current mode.
     */
    private val screenMode: ReplicaScreenMode get() = getReplicaScreenMode()

    /**
     * Finds the fragment tagged "f" plus the adapter's item id for that position; null if none is
     * attached.
     */
    private fun getAdapterFragment(position: Int): Fragment? = supportFragmentManager
            .findFragmentByTag("f" + adapter.getItemId(position))

    /**
     * Snapshot of the current value; null whenever the state is not Loaded.
     */
    internal fun getLoadedState(viewModel: ReplicaViewModel): ReplicaScreenState.Loaded? = viewModel.state.value as? ReplicaScreenState.Loaded

    private fun isAdvertDialogVisible(): Boolean {
        return supportFragmentManager.findFragmentByTag(InterstitialModalDialog.TAG) != null
    }

    /**
     * Skipped when an ad dialog is already attached under either tag or the activity is finishing.
     * isAdvancing gives the dialog the direction of travel: no previous position, or previous 5
     * and current 6, gives true; previous 6 and current 5 gives false. Any exception from show,
     * such as a commit after state was saved, is caught and the ad is dropped.
     */
    private fun openInterstitialAdvert(ad: InterstitialAd) {
        val state = getLoadedState(viewModel)
                ?: return
        if (supportFragmentManager.findFragmentByTag(TAG_ADS_DIALOG) != null) {
            return
        }
        if (isFinishing) {
            return
        }
        if (isAdvertDialogVisible()) {
            return
        }
        val positionData: ReplicaScreenPositionData = state.adapterPositionData(screenMode)
        val prevPosition = positionData.prevPosition
        val isAdvancing = prevPosition == null || prevPosition.value < positionData.position.value
        try {
            InterstitialModalDialog.newInstance(ad.titleId, ad.id, isAdvancing).show(supportFragmentManager, TAG_ADS_DIALOG)
        } catch (e: Exception) {
            Timber.d("")
        }
    }

    /**
     * Detaches all tap and click handlers so nothing acts on an old Loaded state, hides the
     * replica layout behind the content spinner and empties the pager.
     */
    private fun showLoadingState() {
        viewBinding.run {
            replicaOverviewButton.setOnClickListener(null)
            replicaLayout.setOnTouchListener(null)
            shareButton.setOnClickListener(null)
            replicaLayout.isGone = true
            contentProgressBar.isVisible = true
        }
        adapter.submit(emptyList())
    }

    /**
     * Rebinds each listener to this state because the handlers capture loaded and mode instead of
     * reading the latest state. The close button gets extra padding only in secondary reading
     * mode; nothing here restores it otherwise.
     */
    private fun showLoadedState(loaded: ReplicaScreenState.Loaded, mode: ReplicaScreenMode = screenMode) {
        viewBinding.run {
            replicaLayout.isVisible = true
            contentProgressBar.isGone = true
            replicaOverviewButton.setOnClickListener { onOverviewButtonClick(loaded, mode, it) }
            if (loaded.shareSpreadEnabled(mode)) {
                shareButton.isVisible = true
                shareButton.setOnClickListener(::onShareButtonClick)
            } else {
                shareButton.setOnClickListener(null)
                shareButton.isGone = true
            }
            if (loaded.isSecondaryReadingMode(mode)) {
                val secondaryPadding = resources.getDimensionPixelSize(R.dimen.close_button_chevron_padding)
                closeButton.setPadding(secondaryPadding, secondaryPadding, secondaryPadding, secondaryPadding)
            }
            pagenumLabel.setText(loaded.pageNumberLabel(resources, mode))

            val isPrevButtonEnabled = loaded.prevButtonEnabled(mode)
            val isNextButtonEnabled = loaded.nextButtonEnabled(mode)

            setIssueNavigationButtonState(icReplicaPrev, prevReplicaProgress, isPrevButtonEnabled, loaded.prevLoadingVisible(mode))
            setIssueNavigationButtonState(icReplicaNext, nextReplicaProgress, isNextButtonEnabled, loaded.nextLoadingVisible(mode))
            ViewUtils.enforeReLayout(pagenumLabel)
            replicaBrowseButton.requestLayout()
            replicaLayout.setOnTouchListener(onMagicLayoutTapListener)
        }

        // Read before submitting: the first list into an empty adapter jumps to its position
        // without animation, and later lists animate. Opening at position 7 lands there directly,
        // and a later move from 7 to 8 scrolls smoothly.
        val isFirstRun = adapter.itemCount == 0
        adapter.submit(loaded.replicaItems(mode)) {
            // Runs in submit's completion callback once the new items are in place, and is skipped
            // during a fake drag so it does not fight it.
            if (!viewBinding.viewPager.isFakeDragging) {
                viewBinding.viewPager.setCurrentItem(loaded.adapterPosition(mode).value, isFirstRun.not())
            }
        }
    }

    /**
     * While progress is visible the icon is hidden and the spinner shown; the tint marks enabled
     * or disabled, and SRC_ATOP paints it over the icon's opaque pixels only.
     */
    private fun setIssueNavigationButtonState(button: ImageView, buttonProgressBar: ProgressBar, isEnabled: Boolean,
                                              isProgressVisible: Boolean) {
        button.isVisible = isProgressVisible.not()
        with(button.drawable) {
            setTintMode(PorterDuff.Mode.SRC_ATOP)
            setTint(if (isEnabled) COLOR_BUTTON_ENABLED else COLOR_BUTTON_DISABLED)
        }
        buttonProgressBar.isVisible = isProgressVisible
    }

    /**
     * Uses the current Spread-mode item whatever the mode. A non-spread item or a negative first
     * page number shows an error dialog with only the OK button. Otherwise an indeterminate dialog
     * stays up while ShareSpreadJob is posted; the success lambda dismisses it and the failure
     * action receives it.
     */
    private fun shareSpread() {
        val state = getLoadedState(viewModel)
                ?: return
        val spreadItem = state.currentReplicaItem(ReplicaScreenMode.Spread) as? ReplicaSpreadItem
        val spread = spreadItem?.spread
        if (spread != null && spread.firstPageNumber >= 0) {
            val progressDialog = ProgressDialog(this)
            progressDialog.isIndeterminate = true
            progressDialog.setMessage(getString(se.synenia.media.reader.base.R.string.retrieving_share_url))
            progressDialog.show()

            val failureAction = ShareSpreadFailureAction(progressDialog)
            ApiRequestHandler.postRequest(ShareSpreadJob(this, spread.id, { progressDialog.dismiss() }, failureAction))
        } else {
            val dialogBinding = DialogErrorBinding.inflate(layoutInflater).apply {
                titleLabel.setText(se.synenia.media.reader.base.R.string.share_spread_error_title)
                messageLabel.setText(se.synenia.media.reader.base.R.string.share_spread_error_message)
            }
            val builder = AlertDialog.Builder(this)
            builder.setView(dialogBinding.root)
            val alertDialog = builder.show()
            dialogBinding.okButton.setOnClickListener { alertDialog.dismiss() }
            dialogBinding.cancelButton.isGone = true
        }
    }

    private fun updateProgress(record: IssueProgressRecord) {
        // Only exactly 100 hides the bar; lower values leave it unchanged.
        if (record.progress == 100) {
            viewBinding.progressBar.isVisible = false
        }
    }

    private fun turnNextPage() {
        // Each step sets currentItem one item on, which ViewPager2 scrolls to smoothly.
        viewBinding.viewPager.currentItem++
        viewBinding.viewPager.currentItem = viewBinding.viewPager.currentItem
    }

    private fun turnPreviousPage() {
        viewBinding.viewPager.currentItem--
        viewBinding.viewPager.currentItem = viewBinding.viewPager.currentItem
    }

    /**
     * subArticleId defaults to null for callers that only have an article id; the result returns
     * through onArticleResult.
     */
    private fun openArticle(contextIssueIdentifier: IssueIdentifier, issueIdentifier: IssueIdentifier, articleId: Int,
                            subArticleId: Int? = null) {
        articleScreenLauncher.launch(ArticleReaderActivity.buildActivityIntent(this,
                contextIssueIdentifier, issueIdentifier, articleId, subArticleId))
    }

    companion object {
        private const val ARG_CONTEXT_ISSUE_ID = "context_issue_id"
        private const val ARG_ISSUE_ID = "issue_id"
        private const val ARG_SPREAD_ID = "spread_id"
        private const val ARG_PAGE_NUMBER = "page_number"
        private const val ARG_SEARCH_BOXES = "search_boxes"
        private const val ARG_ARTICLE_ID = "article_id"
        /**
         * Tint values for the navigation icons, passed straight to setTint.
         */
        private const val COLOR_BUTTON_ENABLED = -0xcfccc8
        private const val COLOR_BUTTON_DISABLED = -0x1f1f20
        /**
         * Checked together with InterstitialModalDialog.TAG before an ad is shown.
         */
        private const val TAG_ADS_DIALOG = "ads_dialog"
        private const val STATE_LAST_SCREEN_MODE = "replica_screen_mode"

        @JvmOverloads
        @JvmStatic
        fun startActivityIntent(
                context: Context,
                contextIssueIdentifier: IssueIdentifier,
                issueIdentifier: IssueIdentifier = contextIssueIdentifier,
                spreadId: Int? = null,
                pageNumber: Int? = null,
                searchBoxes: ReplicaSearchBoxes? = null
        ) = baseStartActivityIntent(context, contextIssueIdentifier, issueIdentifier,
                spreadId.takeIf { it != -1 }, pageNumber.takeIf { it != -1 }, searchBoxes)

        /**
         * Opens the replica positioned by article; an articleId of -1 leaves the extra out.
         */
        @JvmStatic
        fun startArticleActivityIntent(context: Context, contextIssueIdentifier: IssueIdentifier, issueIdentifier: IssueIdentifier, articleId: Int) =
                baseStartActivityIntent(context, contextIssueIdentifier, issueIdentifier, null, null, null, articleId.takeIf { it != -1 })

        /**
         * Only non-null optional values are written, so hasExtra on the reading side separates
         * absent from present.
         */
        private fun baseStartActivityIntent(
                context: Context,
                contextIssueIdentifier: IssueIdentifier,
                issueIdentifier: IssueIdentifier,
                spreadId: Int?,
                pageNumber: Int?,
                replicaSearchIndexes: ReplicaSearchBoxes?,
                articleId: Int? = null
        ) = Intent(context, ReplicaActivity::class.java).apply {
            putExtra(ARG_CONTEXT_ISSUE_ID, contextIssueIdentifier)
            putExtra(ARG_ISSUE_ID, issueIdentifier)
            spreadId?.let { putExtra(ARG_SPREAD_ID, it) }
            pageNumber?.let { putExtra(ARG_PAGE_NUMBER, it) }
            replicaSearchIndexes?.let { putExtra(ARG_SEARCH_BOXES, it) }
            articleId?.let { putExtra(ARG_ARTICLE_ID, it) }
        }

        /**
         * Throws IllegalStateException when the extra is missing; used for the view model params,
         * onOverviewResult and onCriticalEventBusEvent.
         */
        private fun ReplicaActivity.getContextIssueIdArg() = IntentCompat.getParcelableExtra(intent, ARG_CONTEXT_ISSUE_ID, IssueIdentifier::class.java)
                ?: error("Context issue ID should be provided")

        private fun ReplicaActivity.getIssueIdArg() = IntentCompat.getParcelableExtra(intent, ARG_ISSUE_ID, IssueIdentifier::class.java)
                ?: error("Issue ID should be provided")

        /**
         * Int.MIN_VALUE is returned only if the extra exists but is not an int; an absent extra
         * gives null.
         */
        private fun ReplicaActivity.getSpreadIdArg() = if (intent.hasExtra(ARG_SPREAD_ID)) {
            intent.getIntExtra(ARG_SPREAD_ID, Int.MIN_VALUE)
        } else {
            null
        }

        private fun ReplicaActivity.getPageNumberArg() = if (intent.hasExtra(ARG_PAGE_NUMBER)) {
            intent.getIntExtra(ARG_PAGE_NUMBER, Int.MIN_VALUE)
        } else {
            null
        }

        private fun ReplicaActivity.getSearchBoxesArg() = IntentCompat.getParcelableExtra(intent, ARG_SEARCH_BOXES, ReplicaSearchBoxes::class.java)

        private fun ReplicaActivity.getArticleIdArg() = if (intent.hasExtra(ARG_ARTICLE_ID)) {
            intent.getIntExtra(ARG_ARTICLE_ID, Int.MIN_VALUE)
        } else {
            null
        }

        /**
         * Uses the typed getSerializable from API 33 on and a checked cast before; a missing or
         * mistyped value gives null.
         */
        private fun Bundle.getLastReadModeState() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializable(STATE_LAST_SCREEN_MODE, ReplicaScreenMode::class.java)
        } else {
            getSerializable(STATE_LAST_SCREEN_MODE) as? ReplicaScreenMode
        }
    }
}
