/*
 * Shows one replica page or a two-page spread inside a zoomable scroll view, as one entry of a
 * parent ViewPager2. The activity view model's loaded state is observed, and the item for this
 * fragment's issue and page index is picked according to the current screen mode. That item drives
 * the page-view setup, the zoom-view listeners and the media downloads. Taps are mapped into page
 * coordinates to open URL or article boxes, double taps toggle zoom, and horizontal overscroll
 * while dragging is passed to the parent pager as a fake drag. Listener instances are kept in
 * fields so they can be removed before rewiring and on view destruction, and scroll side, zoom
 * state and the search-box flag survive recreation through the saved-state bundle.
 */
package se.synenia.media.reader.replica.screens

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.postDelayed
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.scope.Scope
import se.synenia.domain.model.Issue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.ReplicaPage
import se.synenia.domain.model.archive.ReplicaPageBox
import se.synenia.domain.model.archive.ReplicaPageBoxType
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentReplicaSpreadBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.math.Vector
import se.synenia.media.reader.replica.ReplicaPageView
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.getReplicaScreenMode
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.touch_dispatcher.DoubleClickListener
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher
import se.synenia.media.reader.utils.ScrollTracker
import se.synenia.media.reader.utils.ViewUtils
import se.synenia.media.reader.utils.isUrlAComposeMailLink
import se.synenia.media.reader.utils.isUrlValidForBrowser
import se.synenia.media.reader.widget.MagicLayout
import se.synenia.media.reader.widget.PrenlyScrollView
import se.synenia.media.reader.widget.ZoomView
import timber.log.Timber
import unnamed.Interpolation
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * The fragment scope supplies optional collaborators through getOrNull: a ViewPager2, a Callback,
 * a TouchEventDispatcher and a View. When one is absent, the behaviour that needs it is skipped
 * rather than failing.
 */
class ReplicaSpreadFragment : BaseFragment(R.layout.fragment_replica_spread), AndroidScopeComponent {
    // State values for instance state
    private var scrollPosition = ScrollPos.CENTER
    /**
     * Restored in onCreate and applied once when the zoom view attaches, only for spread items,
     * then cleared. onSaveInstanceState refreshes it from the live zoom view whenever a view
     * exists.
     */
    private var savedZoomState: ZoomView.State? = null
    /**
     * Becomes true once any page view has been given a non-empty list of search boxes. After that,
     * every later init passes an empty list, so search highlights appear only the first time. The
     * flag is persisted across recreation.
     */
    private var hasSearchBoxesBeenShown = false

    private val viewModel: ReplicaViewModel by activityViewModel()

    /**
     * Assigned in onViewCreated and set to null in onDestroyView. The public helpers throw
     * IllegalStateException while it is null.
     */
    private var viewBinding: FragmentReplicaSpreadBinding? = null
    /**
     * These three fields hold the exact instances that were added, because removeOn…Listener needs
     * the same object. clearZoomViewListeners nulls them after removal.
     */
    private var zoomViewOnScrollListener: PrenlyScrollView.OnScrollListener? = null
    private var zoomViewOnAttachStateChangeListener: View.OnAttachStateChangeListener? = null
    private var zoomViewOnLayoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * Resolved lazily once. When the scope has no ViewPager2, overscroll paging, speed-limit
     * paging and the touch-to-stop behaviour all return early.
     */
    private val viewPagerFromParent: ViewPager2? by lazy { scope.getOrNull<ViewPager2>() }
    /**
     * When this is null, tapping an article box has no effect.
     */
    private val callback: Callback? by lazy { scope.getOrNull<Callback>() }
    /**
     * Set by the first box tap and reset only in onResume. Further box taps are ignored until
     * then, while taps that miss every box still flash all box views.
     */
    var hasClickedBox = false
    /**
     * Set when a zoom gesture ends above scale 2. It is never cleared in this class.
     */
    var zoomedOnce = false

    override val scope: Scope by fragmentScope()

    //region INIT FUNCTIONS

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stores the binding in the field and also keeps a local copy for the flow lambda. Article
        // boxes start hidden before any data arrives.
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = FragmentReplicaSpreadBinding.bind(view).also {
            viewBinding = it
            it.root.requestLayout()
            setArticleBoxesVisible(it, false)
        }

        // Only Loaded states are used. The screen mode is read from the context on every emission:
        // Page mode shows the page item itself, while Spread mode looks up the spread through
        // pageItem.spreadIndex. The result is wrapped in the State data class, so
        // distinctUntilChanged skips re-binding when item, issue and search boxes are all equal.
        viewModel.state.filterIsInstance<ReplicaScreenState.Loaded>().map { state ->
            val issueState = state.data.issuesData.getValue(getIssueIdArg())
            val pageItem = issueState.pageItems[getPageIndexArg()]
            val replicaScreenMode = requireContext().getReplicaScreenMode()
            val replicaItem = when (replicaScreenMode) {
                ReplicaScreenMode.Page -> pageItem
                ReplicaScreenMode.Spread -> issueState.spreadItems[pageItem.spreadIndex]
            }
            val sourceIssue = issueState.issue
            val searchBoxes = state.getSearchBoxes(pageItem)
            State(item = replicaItem, sourceIssue = sourceIssue, searchBoxes = searchBoxes)
        }.distinctUntilChanged().onEach { (replicaItem, sourceIssue, searchBoxes) ->
            when (replicaItem) {
                is ReplicaPageItem -> initSinglePageViews(viewBinding, replicaItem, searchBoxes)
                is ReplicaSpreadItem -> initSpreadViews(viewBinding, replicaItem, searchBoxes)
                else -> throw IllegalArgumentException("Unsupported replica item: '$replicaItem'")
            }
            // Runs after the page views are initialised so the measure adapter sees the right page
            // count. setupZoomView clears the previous listeners first, so repeated emissions
            // replace the listeners instead of stacking them.
            setupZoomView(viewBinding, replicaItem, sourceIssue)
            // Reads the visibility and pageHeight that the init calls above have just configured.
            resetPadding(viewBinding)

            setArticleBoxesVisible(viewBinding, false)
            when (replicaItem) {
                is ReplicaPageItem -> {
                    // The downloaded media is handed to both page views. The collection runs in
                    // the view lifecycle scope, so it is cancelled when the view is destroyed.
                    IssueDownloadService.downloadReplicaPage(
                        sourceIssue,
                        replicaItem.page,
                        false,
                    ) { media ->
                        viewBinding.leftImageView.onMediaFetched(media)
                        viewBinding.rightImageView.onMediaFetched(media)
                    }
                }
                is ReplicaSpreadItem -> {
                    IssueDownloadService.downloadReplicaSpread(
                        sourceIssue,
                        replicaItem.spread,
                        false,
                    ) { media ->
                        viewBinding.leftImageView.onMediaFetched(media)
                        viewBinding.rightImageView.onMediaFetched(media)
                    }
                }
                else -> throw IllegalArgumentException("Unsupported replica item: '$replicaItem'")
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * The left view always gets page and the right view gets otherPage. Single-page items pass
     * null as otherPage, so the right view is initialised with no page.
     */
    private fun initPageView(
        viewBinding: FragmentReplicaSpreadBinding,
        page: ReplicaPage?,
        otherPage: ReplicaPage?,
        issueId: IssueIdentifier,
        replicaSearchBoxes: ReplicaSearchBoxes?,
    ) {
        initPageView(
            viewBinding.root,
            viewBinding.leftImageView,
            viewBinding.leftImageProgress,
            page,
            issueId,
            replicaSearchBoxes,
        )
        initPageView(
            viewBinding.root,
            viewBinding.rightImageView,
            viewBinding.rightImageProgress,
            otherPage,
            issueId,
            replicaSearchBoxes,
        )
    }

    /**
     * Shared setup for one side. Search boxes are offered only until a non-empty list has been
     * shown once, and the page's imageMedia is passed along with its progress bar.
     */
    private fun initPageView(
        root: MagicLayout,
        pageView: ReplicaPageView,
        progressBar: ProgressBar,
        page: ReplicaPage?,
        issueId: IssueIdentifier,
        replicaSearchBoxes: ReplicaSearchBoxes?,
    ) {
        // The flag is flipped only on a non-empty match. A page without matches therefore does not
        // use up the one-time display.
        val searchBoxes = if (!hasSearchBoxesBeenShown) {
            getSearchBoxForPage(page, replicaSearchBoxes).also {
                if (it.isNotEmpty()) {
                    hasSearchBoxesBeenShown = true
                }
            }
        } else {
            emptyList()
        }
        // The scoped View is optional and may be null.
        pageView.init(
            issueId,
            scope.getOrNull<View>(),
            root,
            page,
            searchBoxes,
            page?.imageMedia,
            progressBar,
        )
    }

    private fun initSinglePageViews(
        viewBinding: FragmentReplicaSpreadBinding,
        replicaItem: ReplicaPageItem,
        replicaSearchBoxes: ReplicaSearchBoxes?,
    ) {
        initPageView(
            viewBinding,
            replicaItem.page,
            otherPage = null,
            replicaItem.issueId,
            replicaSearchBoxes,
        )
    }

    private fun initSpreadViews(
        viewBinding: FragmentReplicaSpreadBinding,
        replicaItem: ReplicaSpreadItem,
        replicaSearchBoxes: ReplicaSearchBoxes?,
    ) {
        initPageView(
            viewBinding,
            replicaItem.spread.leftPage,
            replicaItem.spread.rightPage,
            replicaItem.issueId,
            replicaSearchBoxes,
        )
    }

    /**
     * Adds a small gutter between the two pages only when both page views are shown. If either
     * view is GONE, all padding is cleared.
     */
    private fun resetPadding(viewBinding: FragmentReplicaSpreadBinding) {
        if (viewBinding.leftImageView.visibility == View.GONE || viewBinding.rightImageView.visibility == View.GONE) {
            viewBinding.leftImageView.setPadding(0, 0, 0, 0)
            viewBinding.rightImageView.setPadding(0, 0, 0, 0)
        } else {
            val pageHeight = max(viewBinding.leftImageView.pageHeight, viewBinding.rightImageView.pageHeight)
            // The gutter is ceil(0.00075 × the taller page height). For example, a page height of
            // 2000 gives 1.5, which rounds up to 2 px. A negative height is clamped to 0, giving
            // no gutter.
            val padding = ceil(0.00075 * max(0, pageHeight)).toInt()

            // The padding goes on the inner edges only: the right side of the left page and the
            // left side of the right page.
            viewBinding.leftImageView.setPadding(0, 0, padding, 0)
            viewBinding.rightImageView.setPadding(padding, 0, 0, 0)
        }
    }

    private fun setArticleBoxesVisible(viewBinding: FragmentReplicaSpreadBinding, areVisible: Boolean) {
        viewBinding.leftImageView.setArticleBoxesVisible(areVisible)
        viewBinding.rightImageView.setArticleBoxesVisible(areVisible)
    }

    /**
     * Builds an ACTION_SENDTO intent with mailto data. The recipient is the URL with its first
     * "mailto:" occurrence removed, passed as a one-element EXTRA_EMAIL array.
     */
    internal fun createComposeEmailIntent(url: String): Intent {
        return Intent(Intent.ACTION_SENDTO).also {
            it.data = Uri.parse("mailto:")
            val emailAddress = Regex("mailto:").replaceFirst(url, "")
            it.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailAddress))
        }
    }

    internal fun createOpenBrowserIntent(url: String): Intent {
        // The analytics event is sent when the intent is built. It is sent even if starting the
        // activity later fails.
        Analytics.sendExternalUrlOpen(url)
        return Intent(Intent.ACTION_VIEW).also {
            it.data = Uri.parse(url)
        }
    }

    /**
     * The returned listener captures the binding, item and issue of the current emission.
     * setupZoomView recreates it on every new state.
     */
    private fun createDoubleClickListener(viewBinding: FragmentReplicaSpreadBinding, replicaItem: ReplicaItem, sourceIssue: Issue) = object : DoubleClickListener() {

        // The same tap point is converted into each page view's own coordinates, and each view is
        // asked for the box under that point.
        override fun onSingleClick(v: View, x: Float, y: Float) {
            val leftImageView = viewBinding.leftImageView
            val leftPageBox = leftImageView.getBoxAt(
                toPageCoords(
                    pageView = leftImageView,
                    zoomView = viewBinding.zoomView,
                    x = x.toDouble(),
                    y = y.toDouble(),
                ),
            )
            val rightImageView = viewBinding.rightImageView
            val rightPageBox = rightImageView.getBoxAt(
                toPageCoords(
                    pageView = rightImageView,
                    zoomView = viewBinding.zoomView,
                    x = x.toDouble(),
                    y = y.toDouble(),
                ),
            )
            // If the tap hits no box on either page, every box on both pages is flashed and the
            // tap ends here.
            if (leftPageBox == null && rightPageBox == null) {
                viewBinding.leftImageView.flashAllBoxViews()
                viewBinding.rightImageView.flashAllBoxViews()
                return
            }

            // Only the first box tap per resume is handled. When both pages report a box, the left
            // page wins.
            if (!hasClickedBox) {
                hasClickedBox = true
                if (leftPageBox != null) {
                    boxTapped(leftPageBox, sourceIssue)
                    viewBinding.leftImageView.flashBoxesRelatedToBox(leftPageBox)
                } else {
                    // rightPageBox is non-null here, because the case where both are null returned
                    // earlier.
                    boxTapped(rightPageBox, sourceIssue)
                    viewBinding.rightImageView.flashBoxesRelatedToBox(rightPageBox)
                }
            }
        }

        // Toggles the zoom level. Any scale that is not exactly minScale counts as zoomed in and
        // goes back to minScale. Otherwise the target is half of maxScale. For example, with min 1
        // and max 6, a double tap at 1 goes to 3, and another double tap goes back to 1.
        override fun onDoubleClick(v: View, x: Float, y: Float) {
            // ZoomView overscroll disabled when double clicked
            viewBinding.zoomView.setOverscrollEnabled(false)
            val currentZoomScale = viewBinding.zoomView.zoomScale
            val minZoomScale = viewBinding.zoomView.currentState.minScale
            val isZoomedIn = currentZoomScale != minZoomScale
            val zoomScale = if (isZoomedIn) {
                minZoomScale
            } else {
                viewBinding.zoomView.currentState.maxScale / 2
            }

            val point = getZoomPoint(x, y, zoomScale, isZoomedIn)
            viewBinding.zoomView.setZoomScale(zoomScale, point)
        }

        // A null box or any type other than Url and Article is ignored.
        private fun boxTapped(box: ReplicaPageBox?, sourceIssue: Issue) {
            when (val type = box?.type) {
                is ReplicaPageBoxType.Url -> urlBoxTapped(type)
                is ReplicaPageBoxType.Article -> articleBoxTapped(type, sourceIssue)
                else -> Unit
            }
        }

        // A URL valid for the browser takes precedence over a mailto link. A URL that is neither
        // produces no intent and nothing is started.
        private fun urlBoxTapped(url: ReplicaPageBoxType.Url) {
            val intent = when {
                isUrlValidForBrowser(url.url) -> createOpenBrowserIntent(url.url)
                isUrlAComposeMailLink(url.url) -> createComposeEmailIntent(url.url)
                else -> null
            }
            // Any exception from startActivity, such as having no app that handles the intent, is
            // logged and swallowed.
            try {
                intent?.also {
                    startActivity(it)
                }
            } catch (e: Exception) {
                Timber.e("", url.url)
            }
        }

        private fun articleBoxTapped(article: ReplicaPageBoxType.Article, sourceIssue: Issue) {
            // An articleId of -1 marks a box without an article. The tap is dropped before the
            // callback is called.
            if (article.articleId == -1) {
                return
            }
            callback?.onArticleClick(
                issueId = sourceIssue.identifier,
                articleId = article.articleId,
                subArticleId = article.subArticleId,
            )
        }

        // Computes the scroll offset passed to setZoomScale together with the new scale. The
        // horizontal part is clamped to ±maxHorizontalScroll. Zooming in centres roughly on the
        // tapped point, while zooming out mostly resets the offsets to 0.
        private fun getZoomPoint(
            x: Float,
            y: Float,
            zoomScale: Double,
            canZoomOut: Boolean,
        ): ViewUtils.Point {
            // The tap point is expressed in the right page view's coordinates. Its x is negative
            // when the tap lies left of the right page.
            val pagePoint = toPageCoords(
                pageView = viewBinding.rightImageView,
                zoomView = viewBinding.zoomView,
                x = x.toDouble(),
                y = y.toDouble(),
            )
            val prevWidth = viewBinding.zoomView.measuredWidth
            val prevHeight = viewBinding.zoomView.measuredHeight
            val leftImageWidth = viewBinding.leftImageView.width
            val rightImageWidth = viewBinding.rightImageView.width
            val extraLeftPadding = viewBinding.zoomView.paddingLeft
            val extraRightPadding = viewBinding.zoomView.paddingRight
            val maxImageWidth = max(leftImageWidth, rightImageWidth)
            val maxExtraPadding = max(extraLeftPadding, extraRightPadding)
            val isLandscapeOrientation = prevWidth > prevHeight

            // Centre of the zoom view: its position plus half its measured size.
            val zoomCenter = ViewUtils.Point(
                (viewBinding.zoomView.x + prevWidth / 2).toDouble(),
                (viewBinding.zoomView.y + prevHeight / 2).toDouble(),
            )
            var scrollX: Double
            val scrollY: Double
            val maxHorizontalScroll: Double

            // A two-page item is laid out as a spread. Every other count uses the single-page
            // branch.
            if (replicaItem.pageCount == 2) { // Spread
                if (pagePoint.x < 0) { // hit on the left page
                    // For a tap on the left page, zooming in gives scrollX = (xLeft − leftWidth) ×
                    // −scale. For example, a tap at x 400 on a 500 px wide page at scale 3 gives
                    // (400 − 500) × −3 = 300.
                    val pagePointLeft = toPageCoords(
                        pageView = viewBinding.leftImageView,
                        zoomView = viewBinding.zoomView,
                        x = x.toDouble(),
                        y = y.toDouble(),
                    )
                    scrollX = if (canZoomOut) {
                        zoomCenter.x
                    } else {
                        (pagePointLeft.x - leftImageWidth) * -zoomScale
                    }
                    scrollY = if (canZoomOut) {
                        0.0
                    } else {
                        (pagePointLeft.y - zoomCenter.y) * -zoomScale
                    }
                } else { // hit on the right page
                    // Converts the right-page x back into the parent's space by adding the right
                    // view's x offset, before the same formula as the left page is applied.
                    val actualPagePoint = pagePoint.x + viewBinding.rightImageView.x
                    scrollX = if (canZoomOut) {
                        -(viewBinding.rightImageView.x - zoomCenter.x)
                    } else {
                        (actualPagePoint - rightImageWidth) * -zoomScale
                    }
                    scrollY = if (canZoomOut) {
                        0.0
                    } else {
                        (pagePoint.y - zoomCenter.y) * -zoomScale
                    }
                }

                // In landscape, the limit is taken from Interpolation.interpolate over the zoom
                // scale, between the widest page plus padding and half the overflow of both pages
                // beyond the visible width. The limit is floored at 0.
                if (isLandscapeOrientation) {
                    val newPageWidth = leftImageWidth + rightImageWidth
                    val newVisibleWidth = prevWidth - extraLeftPadding - extraRightPadding
                    val maxOverflow = newPageWidth - newVisibleWidth
                    maxHorizontalScroll = max(
                        0.0,
                        Interpolation.interpolate(
                            zoomScale,
                            1.0,
                            (maxImageWidth + maxExtraPadding).toDouble(),
                            maxOverflow / 2.0,
                        ),
                    )
                    // When zooming out in landscape, the page-specific scrollX computed above is
                    // discarded and the offset is reset to 0.
                    if (canZoomOut) {
                        scrollX = 0.0
                    }
                } else {
                    // The portrait spread limit is interpolated from the padded zoom width down
                    // toward half the widest page. Unlike landscape, it is not floored at 0.
                    maxHorizontalScroll = Interpolation.interpolate(
                        zoomScale,
                        1.0,
                        (prevWidth - extraLeftPadding).toDouble(),
                        maxImageWidth / 2.0,
                    )
                }
            } else {
                // Single page: zooming out resets both offsets to 0.
                scrollY = if (canZoomOut) {
                    0.0
                } else {
                    (pagePoint.y - zoomCenter.y) * -zoomScale
                }
                // In landscape, x is measured from the page's own centre (rightImageWidth / 2)
                // rather than from the zoom view's centre.
                if (isLandscapeOrientation) {
                    scrollX = if (canZoomOut) {
                        0.0
                    } else {
                        (pagePoint.x - rightImageWidth / 2.0) * -zoomScale
                    }
                    val pageCenter = rightImageWidth / 2.0
                    val paddedCenter = maxExtraPadding.toDouble()
                    maxHorizontalScroll = max(
                        0.0,
                        Interpolation.interpolate(
                            zoomScale,
                            1.0,
                            pageCenter + paddedCenter,
                            pageCenter - (prevWidth / 2.0 - paddedCenter),
                        ),
                    )
                } else {
                    scrollX = if (canZoomOut) {
                        0.0
                    } else {
                        (pagePoint.x - zoomCenter.x) * -zoomScale
                    }
                    // In portrait, the limit grows linearly with scale. For example, a width of
                    // 1000 at scale 3 gives 2 × 500 = 1000, and scale 1 gives 0, which leaves no
                    // horizontal offset.
                    maxHorizontalScroll = (zoomScale - 1) * (prevWidth / 2.0)
                }
            }

            val p = ViewUtils.Point(
                scrollX,
                scrollY,
            )
            // Clamps x into [−maxHorizontalScroll, maxHorizontalScroll]. For example, with a limit
            // of 1000, an x of 1300 becomes 1000.
            p.x = min(maxHorizontalScroll, max(p.x, -maxHorizontalScroll))
            return p
        }
    }

    /** Set child size so that the entire spread or page fits vertically. */
    private fun createZoomViewMeasureAdapter(pageCount: Int): PrenlyScrollView.MeasureAdapter {
        // The child is first measured without constraints to get its natural size. The aspect
        // ratio falls back to 2/3 when either natural dimension is 0, and for spreads it is halved
        // to a per-page ratio. Left+right padding is taken from the width, and top+bottom from the
        // height, despite the variable names.
        return PrenlyScrollView.MeasureAdapter { scrollView, child, widthMeasureSpec, heightMeasureSpec, outSize ->
            scrollView.measureChild(
                child,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )
            val pageWidth = child.getMeasuredWidth().toDouble()
            val pageHeight = child.getMeasuredHeight().toDouble()
            val pageAspectRatio = if (pageWidth == 0.0 || pageHeight == 0.0) {
                2 / 3.0
            } else if (pageCount > 1) { // spread
                pageWidth / pageHeight * 0.5
            } else {
                pageWidth / pageHeight
            }
            val verticalPadding = scrollView.paddingLeft + scrollView.paddingRight
            val horizontalPadding = scrollView.paddingTop + scrollView.paddingBottom
            val fitBoxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - verticalPadding
            val fitBoxHeight = View.MeasureSpec.getSize(heightMeasureSpec) - horizontalPadding
            val fitSize = ViewUtils.fit(fitBoxWidth.toDouble(), fitBoxHeight.toDouble(), pageAspectRatio)
            // Only the fitted height sets the scale, so the child keeps its natural aspect ratio.
            // For example, a fitted height of 1200 for a 2000×1500 child gives s = 0.8, so the
            // output is 1600×1200.
            val s = fitSize.height / pageHeight
            outSize[(pageWidth * s).toInt()] = (pageHeight * s).toInt()
        }
    }

    private fun createZoomViewOnAttachStateChangeListener(
        viewBinding: FragmentReplicaSpreadBinding,
        replicaItem: ReplicaItem,
        sourceIssue: Issue,
    ): View.OnAttachStateChangeListener {
        // The dispatcher is resolved once, when this listener is created. If the scope has none,
        // no click listener is registered.
        return object : View.OnAttachStateChangeListener {
            private val touchEventDispatcher: TouchEventDispatcher? = scope.getOrNull<TouchEventDispatcher>()

            override fun onViewAttachedToWindow(v: View) {
                // Double-click handling is registered with the dispatcher only while the zoom view
                // is attached, and it is removed again on detach.
                touchEventDispatcher?.addClickListener(
                    viewBinding.zoomView,
                    createDoubleClickListener(viewBinding, replicaItem, sourceIssue),
                )
                // A restored zoom state is applied only to spread items, and only once, because
                // the field is cleared right after use.
                if (savedZoomState != null && replicaItem !is ReplicaPageItem) {
                    viewBinding.zoomView.setCurrentState(savedZoomState)
                    savedZoomState = null
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                touchEventDispatcher?.removeClickListener(viewBinding.zoomView)
            }
        }
    }

    /**
     * Converts the zoom view's cumulative raw overscroll into deltas that fake-drag the parent
     * pager. The first event passes its raw value, and later events pass the change since the
     * previous one. For example, raw values of 10 and then 25 produce drags of 10 and then 15.
     */
    private fun createZoomViewOnOverscrollListener(viewBinding: FragmentReplicaSpreadBinding) = object : PrenlyScrollView.OnOverscrollListener {
        var overscrollStarted = false
        var prevOverscroll = 0.0

        override fun onOverscrollX(overscrollInfo: PrenlyScrollView.OverscrollInfo) {
            val viewPager = viewPagerFromParent ?: return
            // Overscroll that is not caused by the user dragging, such as a fling, ends any fake
            // drag instead of moving the pager.
            if (!viewBinding.zoomView.isDragging) {
                endFakeDrag(viewPager)
                return
            }

            var overscroll = overscrollInfo.rawOverscroll
            overscroll = if (overscrollStarted) overscroll - prevOverscroll else overscroll.also { overscrollStarted = true }
            val itemCount = viewPager.adapter?.itemCount ?: 0

            // Paging past the ends is blocked. Positive overscroll on item 0, or negative
            // overscroll when currentItem ≥ itemCount, ends the fake drag and resets the stored
            // value.
            if (overscroll < 0 && viewPager.currentItem >= itemCount || overscroll > 0 && viewPager.currentItem == 0) {
                endFakeDrag(viewPager)
                prevOverscroll = 0.0
                return
            }

            prevOverscroll = overscrollInfo.rawOverscroll
            // A fake drag is started lazily on the first usable delta. Exceptions from the pager
            // are logged and ignored.
            try {
                if (!viewPager.isFakeDragging) viewPager.beginFakeDrag()
                viewPager.fakeDragBy(overscroll.toFloat())
            } catch (e: Exception) {
                Timber.e("")
            }
        }

        // Clears the start flag so the next gesture's first raw value is used directly, then ends
        // any fake drag.
        override fun onOverscrollXEnd() {
            overscrollStarted = false

            endFakeDrag(viewPagerFromParent)
        }

        override fun onOverscrollY(overscrollInfo: PrenlyScrollView.OverscrollInfo) {}

        override fun onOverscrollYEnd() {}
    }

    private fun createZoomViewOnScrollListener(viewBinding: FragmentReplicaSpreadBinding): PrenlyScrollView.OnScrollListener = object : PrenlyScrollView.OnScrollListener {
        // Media is loaded only when scrolling stops. While the scroll is in progress, visible page
        // views are only invalidated.
        override fun onScrollEnd(scrollPosInfo: ScrollTracker.ScrollPosInfo) {
            if (viewBinding.leftImageView.visibility == View.VISIBLE) {
                viewBinding.leftImageView.loadMedia()
            }
            if (viewBinding.rightImageView.visibility == View.VISIBLE) {
                viewBinding.rightImageView.loadMedia()
            }
        }

        override fun onScrollSpeedLimitExceededY(overscrollSpeedY: Double) {}

        // A fast horizontal fling flips the page, but only while the pager still shows this
        // fragment's page index. Negative speed moves to the next item and positive speed moves to
        // the previous one.
        override fun onScrollSpeedLimitExceededX(overscrollSpeedX: Double) {
            val viewPager = viewPagerFromParent ?: return
            if (viewPager.currentItem == getPageIndexArg()) {
                viewPager.currentItem = if (overscrollSpeedX < 0) {
                    viewPager.currentItem + 1
                } else {
                    viewPager.currentItem - 1
                }
                viewPager.currentItem = viewPager.currentItem
            }
        }

        // Redraws the visible page views and relayouts the root on every scroll step.
        override fun onScroll(scrollPosInfo: ScrollTracker.ScrollPosInfo) {
            if (viewBinding.leftImageView.visibility == View.VISIBLE) {
                viewBinding.leftImageView.invalidate()
            }
            if (viewBinding.rightImageView.visibility == View.VISIBLE) {
                viewBinding.rightImageView.invalidate()
            }
            viewBinding.root.requestLayout()
        }

        override fun onScrollStart(scrollPosInfo: ScrollTracker.ScrollPosInfo) {}
    }

    private fun createZoomViewOnZoomListener(viewBinding: FragmentReplicaSpreadBinding) = object : ZoomView.OnZoomListener {
        // During a zoom, the root is relaid out and visible pages are only redrawn. Media for the
        // new scale is loaded in onZoomEnd.
        override fun onZoom(zoomScale: Double) {
            viewBinding.root.requestLayout()
            if (viewBinding.leftImageView.visibility == View.VISIBLE) {
                viewBinding.leftImageView.invalidate()
            }
            if (viewBinding.rightImageView.visibility == View.VISIBLE) {
                viewBinding.rightImageView.invalidate()
            }
        }

        override fun onZoomEnd(zoomScale: Double) {
            // Scale 2 is the threshold that marks the user as having zoomed at least once.
            if (zoomScale > 2) {
                if (!zoomedOnce) {
                    zoomedOnce = true
                }
            }
            if (viewBinding.leftImageView.visibility == View.VISIBLE) {
                viewBinding.leftImageView.loadMedia()
            }
            if (viewBinding.rightImageView.visibility == View.VISIBLE) {
                viewBinding.rightImageView.loadMedia()
            }

            viewBinding.root.requestLayout()
        }

        override fun onZoomStart(zoomScale: Double) {
            viewBinding.root.requestLayout()
            if (viewBinding.leftImageView.visibility == View.VISIBLE) {
                viewBinding.leftImageView.invalidate()
            }
            if (viewBinding.rightImageView.visibility == View.VISIBLE) {
                viewBinding.rightImageView.invalidate()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupZoomView(viewBinding: FragmentReplicaSpreadBinding, replicaItem: ReplicaItem, sourceIssue: Issue) {
        // Listeners from an earlier emission are removed first, so only one set is ever attached
        // to the zoom view.
        clearZoomViewListeners(viewBinding)

        // The measure adapter needs the page count, so a spread is fitted as two pages side by
        // side.
        viewBinding.zoomView.setMeasureAdapter(createZoomViewMeasureAdapter(replicaItem.pageCount))

        zoomViewOnScrollListener = createZoomViewOnScrollListener(viewBinding).also { viewBinding.zoomView.addOnScrollListener(it) }
        viewBinding.zoomView.setOnOverscrollListener(createZoomViewOnOverscrollListener(viewBinding))
        viewBinding.zoomView.setOnZoomListener(createZoomViewOnZoomListener(viewBinding))

        zoomViewOnAttachStateChangeListener = createZoomViewOnAttachStateChangeListener(viewBinding, replicaItem, sourceIssue).also {
            viewBinding.zoomView.addOnAttachStateChangeListener(it)
        }
        // Whenever the zoom view's bounds change, for example after rotation, a saved LEFT or
        // RIGHT scroll side is applied again. CENTER leaves the scroll unchanged.
        zoomViewOnLayoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val sizeChanged = left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom
            if (!sizeChanged) return@OnLayoutChangeListener
            when (scrollPosition) {
                ScrollPos.LEFT -> scrollToLeft()
                ScrollPos.RIGHT -> scrollToRight()
                else -> Unit
            }
        }.also { viewBinding.zoomView.addOnLayoutChangeListener(it) }

        // On ACTION_DOWN, an in-progress pager scroll is stopped by starting and immediately
        // ending a fake drag. The listener claims the down event by returning true. Every other
        // action, and any touch when there is no pager, returns false.
        viewBinding.zoomView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val viewPager = viewPagerFromParent ?: return@setOnTouchListener false
                    // Stop pager when touching zoom view
                    if (viewPager.scrollState != ViewPager2.SCROLL_STATE_IDLE) {
                        if (!viewPager.isFakeDragging) viewPager.beginFakeDrag()
                        viewPager.endFakeDrag()
                    }
                    true
                }
                else -> false
            }
        }
    }

    //endregion

    //region LIFECYCLE FUNCTIONS

    override fun onCreate(savedInstanceState: Bundle?) {
        // On recreation, the scroll side, zoom state and search-box flag are read from the saved
        // bundle, with CENTER used when no scroll side is stored. On a fresh start, the scroll
        // side comes from the newInstance arguments, and a missing argument throws.
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The typed getSerializable overload exists from API 33. Older versions use the
            // untyped call plus a safe cast.
            val savedScrollPos = if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getSerializable(STATE_SCROLL_POS, ScrollPos::class.java)
            } else {
                savedInstanceState.getSerializable(STATE_SCROLL_POS) as? ScrollPos
            }
            scrollPosition = savedScrollPos ?: ScrollPos.CENTER
            savedZoomState = BundleCompat.getParcelable(savedInstanceState, STATE_ZOOM, ZoomView.State::class.java)
            hasSearchBoxesBeenShown = savedInstanceState.getBoolean(STATE_SEARCH_BOXES_SHOWN)
        } else {
            scrollPosition = getScrollPosArg()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hiding the pages takes effect immediately, while showing them in onResume is delayed by
        // 100 ms.
        setPagesVisibleToUser(false)
    }

    override fun onResume() {
        super.onResume()
        // Re-enables box taps after each resume.
        hasClickedBox = false
        setPagesVisibleToUser(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The live zoom state is used when a view exists. Otherwise the restored state that has
        // not yet been applied is saved again.
        viewBinding?.also {
            savedZoomState = it.zoomView.currentState
        }

        outState.putSerializable(STATE_SCROLL_POS, scrollPosition)
        outState.putParcelable(STATE_ZOOM, savedZoomState)
        outState.putBoolean(STATE_SEARCH_BOXES_SHOWN, hasSearchBoxesBeenShown)
    }

    override fun onStop() {
        super.onStop()
        // When the fragment stops, article boxes are hidden and the zoom returns to minScale at
        // offset (0, 0). The page therefore reappears unzoomed.
        viewBinding?.also { viewBinding ->
            setArticleBoxesVisible(viewBinding, false)
            val minZoom = viewBinding.zoomView.currentState.minScale
            if (viewBinding.zoomView.zoomScale != minZoom) {
                viewBinding.zoomView.setZoomScale(minZoom, ViewUtils.Point(0.0, 0.0))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Page views are destroyed and listeners removed before the binding is dropped. After
        // this, the public helpers throw.
        viewBinding?.also {
            setArticleBoxesVisible(it, false)
            it.leftImageView.destroy()
            it.rightImageView.destroy()
            System.gc()
            clearZoomViewListeners(it)
        }
        viewBinding = null
    }

    /**
     * Removes by the stored instances and then nulls them. The adapter, overscroll, zoom and touch
     * listeners are reset by setting them to null.
     */
    private fun clearZoomViewListeners(viewBinding: FragmentReplicaSpreadBinding) {
        viewBinding.zoomView.setMeasureAdapter(null)
        viewBinding.zoomView.removeOnScrollListener(zoomViewOnScrollListener)
        viewBinding.zoomView.setOnOverscrollListener(null)
        viewBinding.zoomView.setOnZoomListener(null)
        viewBinding.zoomView.removeOnAttachStateChangeListener(zoomViewOnAttachStateChangeListener)
        viewBinding.zoomView.removeOnLayoutChangeListener(zoomViewOnLayoutChangeListener)
        viewBinding.zoomView.setOnTouchListener(null)

        zoomViewOnScrollListener = null
        zoomViewOnAttachStateChangeListener = null
        zoomViewOnLayoutChangeListener = null
    }

    private fun setPagesVisibleToUser(visibleToUser: Boolean) {
        val viewBinding = viewBinding ?: return
        setVisibleToUser(viewBinding.leftImageView, visibleToUser)
        setVisibleToUser(viewBinding.rightImageView, visibleToUser)
    }

    /**
     * A null view is ignored. Becoming visible is posted 100 ms later on the view, while becoming
     * hidden applies at once.
     */
    private fun setVisibleToUser(view: ReplicaPageView?, isVisibleToUser: Boolean) {
        when {
            view == null -> return
            isVisibleToUser -> view.postDelayed(100L) {
                view.setVisibleToUser(true)
            }
            else -> view.setVisibleToUser(false)
        }
    }

    //endregion

    private fun endFakeDrag(viewPager: ViewPager2?) {
        // Accepts a null pager, and ends a fake drag only when one is in progress.
        if (viewPager != null && viewPager.isFakeDragging) viewPager.endFakeDrag()
    }

    // MEASUREMENTS

    private fun getSearchBoxForPage(page: ReplicaPage?, searchBoxes: ReplicaSearchBoxes?): List<ReplicaPageBox> = when {
        // Search boxes belong to a single page number. Any other page, a missing page or missing
        // boxes gives an empty list.
        page == null || searchBoxes == null -> emptyList()
        searchBoxes.pageNumber == page.pageNumber -> searchBoxes.searchBoxes
        else -> emptyList()
    }

    /**
     * Maps a point from zoom-view coordinates into pageView's coordinates.
     * ViewUtils.toDescendantCoords rewrites the array in place. The result can be negative or
     * larger than the page when the point lies outside that view.
     */
    internal fun toPageCoords(
        pageView: ReplicaPageView,
        zoomView: ZoomView,
        x: Double,
        y: Double,
    ): Vector {
        val pt = floatArrayOf(x.toFloat(), y.toFloat())
        ViewUtils.toDescendantCoords(pt, zoomView, pageView)
        return Vector(pt[0].toDouble(), pt[1].toDouble())
    }

    /**
     * A page item counts as 1 page, while a spread reports its own page count. Any other item type
     * throws.
     */
    private val ReplicaItem.pageCount: Int
        get() = when (this) {
            is ReplicaPageItem -> 1
            is ReplicaSpreadItem -> spread.pageCount
            else -> throw IllegalArgumentException("Unsupported replica item: '$this'")
        }

    //region Public helper functions

    fun scrollToLeft() {
        // Records LEFT so the layout listener repeats the scroll after resizes. The x position is
        // set to the right edge of scrollBounds and y is kept. This throws if there is no view.
        scrollPosition = ScrollPos.LEFT
        val viewBinding = viewBinding ?: throw IllegalStateException("View is not created")
        val scrollBounds = viewBinding.zoomView.scrollBounds
        viewBinding.zoomView.setScrollPos(
            scrollBounds.right.toDouble(),
            viewBinding.zoomView.scrollPos.y,
        )
    }

    fun scrollToRight() {
        // Mirror of scrollToLeft: records RIGHT and uses the left edge of scrollBounds.
        scrollPosition = ScrollPos.RIGHT
        val viewBinding = viewBinding ?: throw IllegalStateException("View is not created")
        val scrollBounds = viewBinding.zoomView.scrollBounds
        viewBinding.zoomView.setScrollPos(
            scrollBounds.left.toDouble(),
            viewBinding.zoomView.scrollPos.y,
        )
    }

    /**
     * Returns SCROLL_POS_LEFT when x is at or beyond the centre of scrollBounds, and
     * SCROLL_POS_RIGHT otherwise. It never returns SCROLL_POS_CENTER, and it matches scrollToLeft
     * using the right bound.
     */
    fun estimateCurrentScrollPos(): Int {
        val viewBinding = viewBinding ?: throw IllegalStateException("View is not created")
        val scrollBounds: RectF = viewBinding.zoomView.scrollBounds
        return if (viewBinding.zoomView.scrollPos.x - scrollBounds.centerX() >= 0) {
            SCROLL_POS_LEFT
        } else {
            SCROLL_POS_RIGHT
        }
    }

    fun invalidatePageViews() {
        val viewBinding = viewBinding ?: throw IllegalStateException("View is not created")
        viewBinding.leftImageView.invalidate()
        viewBinding.rightImageView.invalidate()
    }

    /**
     * Data class equality is what lets distinctUntilChanged skip unchanged emissions.
     */
    data class State(
        val item: ReplicaItem,
        val sourceIssue: Issue,
        val searchBoxes: ReplicaSearchBoxes? = null,
    )

    /**
     * Supplied through the fragment scope and called with the source issue's identifier when an
     * article box is tapped.
     */
    interface Callback {
        fun onArticleClick(issueId: IssueIdentifier, articleId: Int, subArticleId: Int?)
    }

    companion object {
        /**
         * ARG_SCROLL_POS and STATE_SCROLL_POS share the same key, but one is stored in the
         * arguments and the other in the saved-state bundle.
         */
        private const val ARG_ISSUE_ID = "issue_id"
        private const val ARG_PAGE_INDEX = "page_index"
        private const val ARG_SCROLL_POS = "scroll_pos"

        private const val STATE_SCROLL_POS = "scroll_pos"
        private const val STATE_ZOOM = "zoom_state"
        private const val STATE_SEARCH_BOXES_SHOWN = "search_boxes_shown"

        /**
         * These are the integer codes returned by estimateCurrentScrollPos.
         */
        private const val SCROLL_POS_CENTER = 100
        private const val SCROLL_POS_LEFT = 101
        private const val SCROLL_POS_RIGHT = 102

        private const val savedSinglePageMode = false

        /**
         * All three values go into the arguments. The helpers below throw IllegalStateException
         * when the arguments lack the issue id, the page index or the scroll side.
         */
        fun newInstance(
            issueId: IssueIdentifier,
            pageIndex: Int,
            scrollPos: ScrollPos = ScrollPos.CENTER,
        ) = ReplicaSpreadFragment().apply {
            arguments = bundleOf(
                ARG_ISSUE_ID to issueId,
                ARG_PAGE_INDEX to pageIndex,
                ARG_SCROLL_POS to scrollPos,
            )
        }

        /**
         * The issue id is read back as a Parcelable of type IssueIdentifier.
         */
        private fun ReplicaSpreadFragment.getIssueIdArg(): IssueIdentifier = BundleCompat.getParcelable(requireArguments(), ARG_ISSUE_ID, IssueIdentifier::class.java) ?: throw IllegalStateException("Provide the issue ID using newInstance function")

        /**
         * The key check is required because Bundle.getInt returns 0 for a missing key, which would
         * silently select the first page.
         */
        private fun ReplicaSpreadFragment.getPageIndexArg(): Int = requireArguments().also {
            if (!it.containsKey(ARG_PAGE_INDEX)) {
                throw IllegalStateException("Provide the page index using newInstance function")
            }
        }.getInt(ARG_PAGE_INDEX)

        /**
         * Uses the same API 33 split as onCreate for reading the serializable ScrollPos.
         */
        private fun ReplicaSpreadFragment.getScrollPosArg(): ScrollPos {
            val arguments = requireArguments()
            val scrollPos = if (Build.VERSION.SDK_INT >= 33) {
                arguments.getSerializable(ARG_SCROLL_POS, ScrollPos::class.java)
            } else {
                arguments.getSerializable(ARG_SCROLL_POS) as? ScrollPos
            }
            return scrollPos ?: throw IllegalStateException("Provide the scrollPos using newInstance function")
        }
    }

    //endregion

    enum class ScrollPos {
        /**
         * With CENTER, the layout listener leaves the scroll unchanged. LEFT and RIGHT are
         * re-applied after every bounds change.
         */
        CENTER,
        LEFT,
        RIGHT,
    }
}
