/*
 * Shows a grid of titles and turns the view model's state into grid items, each with an optional
 * favourite icon and an error panel. Grid clicks go from the adapter's action stream to view model
 * actions. The OpenTitlePageEffect side effect starts TitlePageActivity. The view model is fetched
 * in onCreate and is used by onViewCreated, onStart and the click callbacks, so it must be set
 * first. The grid's vertical scroll offset is passed to an outside listener, but only while the
 * fragment is resumed.
 */
package se.synenia.media.reader.screens.titlesoverview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.orbitmvi.orbit.viewmodel.observe

import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.databinding.FragmentTitlesOverviewBinding
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.media.reader.mvi.MviFragment
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.screens.ConnectionErrorViewUtil
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.PublicationPreviewGridLayoutUtil
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.screens.titlepage.TitlePageActivity
import se.synenia.media.reader.utils.Preferences

import autodispose2.AutoDispose

class TitlesOverviewFragment : MviFragment<TitleOverviewState, TitleOverviewSideEffect>() {

    lateinit var binding: FragmentTitlesOverviewBinding
    lateinit var publicationPreviewAdapter: PublicationPreviewAdapter
    lateinit var viewModel: TitlesOverviewViewModel

    /**
     * Set by the host; receives the grid's total vertical scroll offset, not the per-event delta.
     */
    var onContentScrolledListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    private var onScrollListener: RecyclerView.OnScrollListener? = null
    private var textColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && activity != null) {
            val fragmentActivity = activity as FragmentActivity
            val app = requireActivity().application
            val factory = TitlesOverviewViewModel.TitlesOverviewViewModelFactory(app)
            // The view model is scoped to the activity, not the fragment, so its state outlives
            // this fragment's view and is shared with other users of the same class in that
            // activity.
            viewModel = ViewModelProvider(fragmentActivity, factory).get(
                TitlesOverviewViewModel::class.java
            )
            if (activity != null) {
                // Outside StartPageActivity the colour stays 0.
                textColor = if (requireActivity() is StartPageActivity) {
                    (requireActivity() as StartPageActivity).getTabBarTintColor()
                } else {
                    0
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTitlesOverviewBinding.inflate(inflater, container, false)
        publicationPreviewAdapter = PublicationPreviewAdapter()
        // Stable ids let RecyclerView match old and new rows when setItems replaces the list,
        // which PreviewItemAnimator relies on to animate changes rather than rebind everything.
        publicationPreviewAdapter.setHasStableIds(true)

        onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, i: Int, i2: Int) {
                super.onScrolled(recyclerView, i, i2)
                onContentScrolledListener?.let {
                    // A fragment that is not resumed, for example one behind another tab, must not
                    // report its scrolling.
                    if (isResumed) {
                        it.onScrolled(recyclerView.computeVerticalScrollOffset())
                    }
                }
            }
        }
        with(binding.titlesList) {
            layoutManager =
                GridLayoutManager(activity, PublicationPreviewGridLayoutUtil.getSpanCount(activity))
            adapter = publicationPreviewAdapter
            addItemDecoration(GridItemWithPadding())
            itemAnimator = PreviewItemAnimator()
            // The listener is kept in a field so onDestroyView can remove the same instance.
            onScrollListener!!.let {
                addOnScrollListener(it)
            }
        }
        setupTopBar(binding)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Posted on every start, so coming back to the screen sends ViewLoaded again.
        viewModel.postAction(TitlesOverviewViewAction.ViewLoaded)
        val actionStream = publicationPreviewAdapter.actionStream
        // The subscription is bound through AutoDispose to `scope` from MviFragment, and a new one
        // is made on each onStart.
        actionStream.to(AutoDispose.autoDisposable(scope))
            .subscribe { action ->
                when (action) {
                    is PublicationPreviewAdapter.PublicationPreviewActions.TitleOverviewClickedAction -> {
                        viewModel.postAction(
                            TitlesOverviewViewAction.TitleClickedLoaded(
                                action.titleId
                            )
                        )
                    }
                    is PublicationPreviewAdapter.PublicationPreviewActions.IconClickedAction -> {
                        // The token is the one stored in the item's IconData, the favourite token
                        // from the state.
                        viewModel.postAction(
                            TitlesOverviewViewAction.IconClick(
                                action.itemId,
                                action.token
                            )
                        )
                    }
                    else -> {}
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the listener is detached; `binding` keeps its last value because it is lateinit.
        onScrollListener?.let { binding.titlesList.removeOnScrollListener(it) }
    }

    override fun onResume() {
        super.onResume()
        Analytics.sendTitlesOverviewOpen()
    }

    fun launchOpenTitle(titleId: Int) {
        // Opening goes through the view model, which answers with OpenTitlePageEffect, handled
        // below.
        viewModel.postAction(TitlesOverviewViewAction.LaunchTitlePageRequest(titleId))
    }

    override fun handleSideEffect(sideEffect: TitleOverviewSideEffect) {
        // Any other side effect is ignored.
        if (sideEffect is TitleOverviewSideEffect.OpenTitlePageEffect) {
            openTitlePage(sideEffect.titleId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.observe(
            lifecycleOwner = this,
            sideEffect = this::handleSideEffect,
            state = this::render
        )
    }

    override fun render(state: TitleOverviewState) {
        // State can arrive while the fragment is detached; with no context, nothing is drawn.
        val context = context ?: return
        binding.titleLabel.text = getLabel()
        val removeFavIcon =
            ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled)
        val removeFavContentDescription =
            getString(se.synenia.media.reader.base.R.string.remove_favorite)
        val addFavIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_unfilled)
        val addFavContentDescription = getString(se.synenia.media.reader.base.R.string.add_favorite)

        // Mapping per title: NoFavorite gives no icon; FavoriteData with isFavorite true gives the
        // filled icon and the remove text; false gives the unfilled icon and the add text. The
        // token is passed on in both FavoriteData cases.
        publicationPreviewAdapter.setItems(state.titles.map { titleOverview ->
            val iconData = when (titleOverview.favorite) {
                is Favorite.NoFavorite -> null
                is Favorite.FavoriteData ->
                    if (titleOverview.favorite.isFavorite)
                        IconData(
                            removeFavIcon,
                            titleOverview.favorite.token,
                            removeFavContentDescription
                        )
                    else
                        IconData(
                            addFavIcon,
                            titleOverview.favorite.token,
                            addFavContentDescription
                        )
            }
            TitleOverviewItem(
                titleOverview.titleId,
                titleOverview.displayName,
                titleOverview.thumbnail,
                iconData
            )
        })
        // A non-null error shows the connection panel; null hides it.
        if (state.error != null) {
            showConnectionErrorView(state.error)
        } else {
            hideConnectionErrorView()
        }
    }

    private fun getLabel(): String {
        val arguments = arguments
        // newInstance always stores the key, even with a null name, so getString can return null;
        // the trailing elvis then falls back to the default tab title.
        return if (arguments != null && arguments.containsKey(ARG_FRAGMENT_LABEL)) {
            arguments.getString(ARG_FRAGMENT_LABEL)
        } else {
            getString(se.synenia.media.reader.base.R.string.tab_title_titles_overview)
        } ?: getString(se.synenia.media.reader.base.R.string.tab_title_titles_overview)
    }

    private fun hideConnectionErrorView() {
        // Returns early when the panel is already hidden, so repeated renders do no work.
        if (binding.noInternetHolder.root.visibility == View.GONE) return
        binding.noInternetHolder.root.visibility = View.GONE
    }

    private fun openTitlePage(titleToOpen: Int) {
        with(Intent(context, TitlePageActivity::class.java)) {
            // TitlePageActivity gets the title id under the literal key "ARG_TITLE_PAGE".
            putExtra("ARG_TITLE_PAGE", titleToOpen)
            startActivity(this)
        }
    }

    private fun setupTopBar(binding: FragmentTitlesOverviewBinding) {
        // The colour is read once, when the view is created.
        binding.topBar.setBackgroundColor(Preferences.getTopbarColor())
    }

    private fun showConnectionErrorView(cause: NoInternetCause) {
        // The panel is only built when it goes from hidden to visible; renders that arrive while
        // it is already shown leave it as it is.
        if (binding.noInternetHolder.root.visibility == View.VISIBLE) return
        val startPageActivity = activity as? StartPageActivity
        // Outside StartPageActivity the tint is 0 and the my-content callback does nothing.
        val tabBarTintColor = startPageActivity?.getTabBarTintColor() ?: 0
        ConnectionErrorViewUtil.displayConnectionErrorView(
            cause,
            binding.noInternetHolder,
            { startPageActivity?.openMyContentTab() },
            { viewModel.postAction(TitlesOverviewViewAction.Retry) },
            tabBarTintColor
        )
    }

    companion object {
        private const val ARG_FRAGMENT_LABEL = "arg_fragment_label"

        fun newInstance(name: String?): TitlesOverviewFragment {
            // The label travels in the arguments Bundle, so it is kept when the system recreates
            // the fragment.
            return TitlesOverviewFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_FRAGMENT_LABEL, name)
                }
            }
        }
    }
}
