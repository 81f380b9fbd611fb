/*
 * Shows the issue list for one title in a grid RecyclerView and turns user input into
 * TitlePageViewAction values posted to a view model. onCreate reads the title id from the
 * arguments and builds the view model for it, and onViewCreated sets up the grid and connects
 * render and handleSideEffect to that view model. onStart posts ViewLoaded, sends analytics and
 * maps the adapter's action stream into view model actions, dropping the kinds this page does not
 * handle. render shows either the list data or the connection error view, and it keeps the
 * isFinished and isOccupied flags that decide when the scroll listener asks for more items. Side
 * effects open issues, dialogs, the login flow or other screens through the hosting activity.
 */
package se.synenia.media.reader.screens.titlepage

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.orbitmvi.orbit.viewmodel.observe
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.databinding.FragmentTitlePageBinding
import se.synenia.media.reader.dialog.PurchaseModalDialog
import se.synenia.media.reader.dialog.SubscriptionModalDialog
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.mvi.MviFragment
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.replica.ReplicaNavigationHelper
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.screens.ConnectionErrorViewUtil
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.PublicationPreviewGridLayoutUtil
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.media.reader.utils.Preferences
import io.reactivex.rxjava3.functions.Consumer
import autodispose2.AutoDispose

class TitlePageFragment: MviFragment<TitlePageState, TitlePageSideEffect>() {

    lateinit var binding: FragmentTitlePageBinding
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Copied from each TitlePageData state; while it is true the paging scroll listener never
     * posts ReachedBottomOfPage.
     */
    private var isFinished: Boolean = false
    /**
     * Set to true here as soon as ReachedBottomOfPage is posted, so later scroll events do not
     * post it again; the next rendered TitlePageData state overwrites it with the view model's
     * value.
     */
    private var isOccupied: Boolean = false
    /**
     * Created once for each fragment instance and attached by setupAdapter to whichever
     * RecyclerView the current view inflates.
     */
    private val adapter: PublicationPreviewAdapter by lazy {
        PublicationPreviewAdapter()
    }
    /**
     * Holds 0 only until onCreate, which either overwrites it from the arguments or throws.
     */
    var titleId: Int = 0
    lateinit var viewModel: TitlePageViewModel
    /**
     * Resolved on first access and then cached; an activity that does not implement the host
     * interface turns the cast failure into an IllegalStateException.
     */
    val host: TitlePageFragmentHostActivity by lazy {
        try {
            activity as TitlePageFragmentHostActivity
        } catch (e: ClassCastException) {
            throw IllegalStateException("TitlePageFragment must be used inside activity implementing TitlePageFragmentHostActivity")
        }
    }

    /**
     * The host keeps the identifier of the issue the user last tapped; it is written before the
     * matching ItemClickAction reaches the view model.
     */
    interface TitlePageFragmentHostActivity {
        var issueIdentifierToOpen: IssueIdentifier?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty Bundle, so the key check below throws its own
        // message instead of a null dereference.
        val args = this.arguments ?: Bundle()
        if (args.containsKey(ARG_TITLE_ID)) {
            titleId = args.getInt(ARG_TITLE_ID)
        } else {
            throw Exception("ARG_TITLE_ID must be provided as argument to TitlePage")
        }
        val viewModelFactory = TitlePageViewModelFactory(requireActivity().application, titleId)
        // The provider is scoped to this fragment, so the same view model, built for this title
        // id, is returned across configuration changes.
        val vm = ViewModelProvider(this, viewModelFactory)[TitlePageViewModel::class.java]
        viewModel = vm
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTitlePageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.topBar.setBackgroundColor(Preferences.getTopbarColor())
        binding.backButton.setOnClickListener { viewModel.postAction(TitlePageViewAction.BackPressed) }
        // The adapter and layout manager are set up before observing, so the first rendered state
        // already has an attached adapter to fill.
        setupAdapter()
        viewModel.observe(this, state = ::render, sideEffect = ::handleSideEffect)
    }

    override fun onStart() {
        super.onStart()
        // Posted on every onStart, so returning to this screen from another activity triggers
        // ViewLoaded again.
        viewModel.postAction(TitlePageViewAction.ViewLoaded)
        Analytics.sendTitleOpen(titleId)
        // Both callbacks recompute whether the header row is out of view and post the result, so
        // the view model gets it both while scrolling and when scrolling settles.
        binding.titleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                viewModel.postAction(TitlePageViewAction.IsListHeaderHidden(isTitleHeaderHiddenInList()))
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                viewModel.postAction(TitlePageViewAction.IsListHeaderHidden(isTitleHeaderHiddenInList()))
            }
        })
        // Skips empty wrappers; the map below returns Optional because RxJava 3 operators may not
        // emit null.
        val receivingActions: Consumer<Optional<TitlePageViewAction>> = Consumer {
            it.value ?: return@Consumer
            viewModel.postAction(it.value)
        }
        adapter.actionStream
            .map { action ->
                val actionToSend = when(action) {
                    is PublicationPreviewAdapter.PublicationPreviewActions.CollapseTextClickAction -> TitlePageViewAction.CollapseTextAction(action.item.itemId, action.collapse)
                    is PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction -> TitlePageViewAction.DeleteClickAction(action.item)
                    is PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction -> TitlePageViewAction.DownloadClickAction(action.item)
                    is PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue -> {
                        // Written to the host before the click action is returned, so the host
                        // already holds the identifier when the view model handles the click.
                        host.issueIdentifierToOpen = action.item.issueIdentifier
                        TitlePageViewAction.ItemClickAction(action.item)
                    }
                    is PublicationPreviewAdapter.PublicationPreviewActions.TitleOverviewClickedAction, is PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle, is PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction -> null
                    PublicationPreviewAdapter.PublicationPreviewActions.OpenMyContentClickAction -> TitlePageViewAction.OpenMyContentClickAction
                    is PublicationPreviewAdapter.PublicationPreviewActions.IconClickedAction -> TitlePageViewAction.IconClickAction(action.itemId, action.token)
                    PublicationPreviewAdapter.PublicationPreviewActions.RetryClickAction -> TitlePageViewAction.RetryClickAction
                }
                if (actionToSend != null) {
                    Optional.ofValue(actionToSend)
                } else {
                    Optional.empty()
                }
            }
            .let {
                // Ties the subscription to this fragment's scope through AutoDispose.c.
                it.to(AutoDispose.autoDisposable(this.scope))
            }
            .subscribe(receivingActions)
    }

    // View type 8 is the title header row
    private fun isTitleHeaderHiddenInList(): Boolean = layoutManager.findFirstVisibleItemPosition() != 0 && adapter.itemCount > 0 && adapter.getItemViewType(0) == 8

    /**
     * Label text and visibility are written only when they differ from the current values, so
     * repeated identical states leave the views untouched.
     */
    override fun render(state: TitlePageState) {
        when (state) {
            is TitlePageState.TitlePageData -> {
                // A data state always clears the error layout first, so a successful retry
                // replaces the error view with the list.
                hideConnectionErrorView()
                adapter.setItems(state.items)
                isFinished = state.isFinished
                isOccupied = state.isOccupied
                if (binding.titleLabel.text.toString() != state.topHeader) {
                    binding.titleLabel.text = state.topHeader
                }
                val visibility = if(state.showTopBarHeader) View.VISIBLE else View.GONE
                if (binding.titleLabel.visibility != visibility) {
                    binding.titleLabel.visibility = visibility
                }
            }
            is TitlePageState.TitlePageError -> showConnectionErrorView(state.cause, state.textColor)
        }
    }

    override fun handleSideEffect(sideEffect: TitlePageSideEffect) {
        when (sideEffect) {
            is TitlePageSideEffect.OpenIssueEffect -> {
                // The issue is opened only while the fragment is attached; a detached fragment
                // drops the effect silently.
                val localActivity = activity
                if (localActivity != null) {
                    ReplicaNavigationHelper.openIssue(
                        sideEffect.contextIssueIdentifier,
                        sideEffect.issue,
                        sideEffect.partId,
                        sideEffect.articleId,
                        sideEffect.pageNr,
                        localActivity
                    )
                }
            }
            is TitlePageSideEffect.OpenMyContentPageEffect -> openMyContent()
            is TitlePageSideEffect.Login -> runLoginFlow(sideEffect.retryCallback)
            is TitlePageSideEffect.ClosePageEffect -> activity?.onBackPressed()
            is TitlePageSideEffect.DisplaySubscriptionDialog -> displaySubscriptionDialog()
            is TitlePageSideEffect.DisplayPurchaseDialog -> displayPurchaseDialog(sideEffect.issueIdentifier, sideEffect.thumbnail, sideEffect.name, sideEffect.retryCallback)
        }
    }

    private fun runLoginFlow(callback: Runnable) {
        // The retry callback from the side effect is passed unchanged to the login call of
        // whatever authority the factory returns.
        AuthorityFactory.getAuthority().login(callback)
    }

    private fun openMyContent() {
        val intent = Intent(context, StartPageActivity::class.java)
        // Passes the MY_CONTENT tab type under the arg_open_tab key to the new StartPageActivity.
        intent.putExtra("arg_open_tab", TabPage.TabPageType.MY_CONTENT)
        startActivity(intent)
    }

    private fun showConnectionErrorView(cause: NoInternetCause, textColor: Int) {
        // An error view that is already visible is left as it is, so repeated error states do not
        // rebind it; only a data state hides it again.
        if (binding.noInternetHolder.root.visibility == View.VISIBLE) {
            return
        }
        ConnectionErrorViewUtil.displayConnectionErrorView(
            cause,
            binding.noInternetHolder,
            {
                // The first callback posts OpenMyContentClickAction only while attached; the
                // second posts RetryClickAction.
                if (activity != null) {
                    viewModel.postAction(TitlePageViewAction.OpenMyContentClickAction)
                }
            },
            { viewModel.postAction(TitlePageViewAction.RetryClickAction) },
            textColor
        )
    }

    private fun displayPurchaseDialog(issueIdentifier: IssueIdentifier, preview: Media?, title: String, retryCallback: () -> Unit) {
        // The activity itself is passed to show; when the fragment is detached, no dialog appears
        // and the retry callback is never handed on.
        val fragmentManager = activity
        if (fragmentManager != null) {
            val dialog = PurchaseModalDialog.newInstance(issueIdentifier, preview, title, retryCallback)
            dialog.show(fragmentManager)
        }
    }

    private fun displaySubscriptionDialog() {
        activity?.let { activity ->
            val dialog = SubscriptionModalDialog.newInstance()
            dialog.show(activity)
        }
    }

    private fun hideConnectionErrorView() {
        binding.noInternetHolder.root.visibility = View.GONE
    }

    private fun setupAdapter() {
        // Stable ids must be set before the adapter is attached below, because RecyclerView
        // rejects the change once the adapter has observers; the hasStableIds check skips it when
        // the reused adapter already has them.
        if (!adapter.hasStableIds()) adapter.setHasStableIds(true)
        binding.titleList.addItemDecoration(GridItemWithPadding())
        // The column count comes from the layout util for this context and becomes the grid's span
        // count.
        val spanCount = PublicationPreviewGridLayoutUtil.getSpanCount(context)
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // These view types take the full row width
                return when (adapter.getItemViewType(position)) {
                    // Full-width types return the whole span count; with a span count of 3, a type
                    // 4 row fills all 3 spans, while other items take 1 span each and fit three to
                    // a row.
                    4, 5, 6, 8, 9 -> gridLayoutManager.spanCount
                    else -> 1
                }
            }
        }
        layoutManager = gridLayoutManager
        binding.titleList.layoutManager = gridLayoutManager
        binding.titleList.itemAnimator = PreviewItemAnimator()
        if (!adapter.hasStableIds()) adapter.setHasStableIds(true)
        binding.titleList.adapter = adapter
        binding.titleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount = gridLayoutManager.itemCount
                val lastVisibleItemPosition = getLastVisibleItemPosition()
                // Asks for more items when the last visible position is within VISIBLE_THRESHOLD
                // of the end; with 40 items, a last visible position of 30 gives 40 <= 40 and
                // posts, while 29 gives 40 <= 39 and does not.
                if (!isOccupied && !isFinished && totalItemCount <= lastVisibleItemPosition + VISIBLE_THRESHOLD) {
                    viewModel.postAction(TitlePageViewAction.ReachedBottomOfPage)
                    isOccupied = true
                }
            }
        })
    }

    /**
     * Reads the layout manager assigned in setupAdapter, so calling it before onViewCreated fails
     * on the uninitialized lateinit.
     */
    internal fun getLastVisibleItemPosition(): Int {
        return layoutManager.findLastVisibleItemPosition()
    }

    companion object {
        const val ARG_TITLE_ID: String = "ARG_TITLE_ID"
        /**
         * Number of positions before the end at which the scroll listener starts requesting the
         * next items.
         */
        private const val VISIBLE_THRESHOLD = 10

        /**
         * Stores the id under ARG_TITLE_ID, the key that onCreate requires.
         */
        fun newInstance(titleId: Int): TitlePageFragment {
            val fragment = TitlePageFragment()
            val args = Bundle()
            args.putInt(ARG_TITLE_ID, titleId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Can only be built through ofValue or empty; a null value marks an empty wrapper.
     */
    class Optional<T> private constructor(val value: T?) {

        companion object {
            fun <T> ofValue(value: T): Optional<T> = Optional(value)
            fun <T> empty(): Optional<T> = Optional(null)
        }
    }
}
