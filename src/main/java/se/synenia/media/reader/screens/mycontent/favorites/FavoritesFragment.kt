/*
 * Shows the user's favorite titles as a grid, sends taps to a view model and redraws from the
 * state it publishes. onCreate gets the view model from the hosting activity's store. onCreateView
 * builds the adapter and the grid. onViewCreated connects render and handleSideEffect to the view
 * model. onStart reports the load and passes adapter clicks on as actions. render turns each
 * title's favorite status into an icon and switches between the grid and an empty view, while the
 * one side effect opens the title page. The view model must exist before onViewCreated, and the
 * adapter before onStart and render.
 */
package se.synenia.media.reader.screens.mycontent.favorites

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import autodispose2.autoDispose
import org.orbitmvi.orbit.viewmodel.observe
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.StartPageActivity
import se.synenia.media.reader.databinding.FragmentFavoritesBinding
import se.synenia.media.reader.mvi.MviFragment
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.PublicationPreviewGridLayoutUtil
import se.synenia.media.reader.screens.adapter.items.IconData
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.screens.titlepage.TitlePageActivity

class FavoritesFragment : MviFragment<FavoritesState, FavoritesSideEffect>() {

    lateinit var binding: FragmentFavoritesBinding
    /**
     * Comes from the activity's ViewModelStore, so it outlives this fragment's view and is the
     * same instance for any requester in that activity.
     */
    lateinit var viewModel: FavoritesViewModel
    lateinit var publicationPreviewAdapter: PublicationPreviewAdapter

    /**
     * Kept in a field so onDestroyView can remove this exact listener instance.
     */
    private var onScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Set by the host; it gets the grid's vertical scroll offset, but only while this fragment is
     * resumed.
     */
    var onContentScrollListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    private var textColor: Int = 0

    override fun onStart() {
        super.onStart()

        // Posted on every start, so the view model hears about each return to the screen.
        viewModel.postAction(FavoritesViewAction.ViewLoaded)

        publicationPreviewAdapter.actionStream.apply {
            // The subscription is bound to scope through autoDispose; adapter actions other than
            // the two below are ignored.
            this.autoDispose(scope).subscribe {
                when (it) {
                    is PublicationPreviewAdapter.PublicationPreviewActions.TitleOverviewClickedAction -> {
                        viewModel.postAction(FavoritesViewAction.TitleClickedLoaded(it.titleId))
                    }
                    is PublicationPreviewAdapter.PublicationPreviewActions.IconClickedAction -> {
                        // The token is the one render put into IconData, handed back unchanged
                        // with the item id.
                        viewModel.postAction(FavoritesViewAction.IconClick(it.itemId, it.token))
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun handleSideEffect(sideEffect: FavoritesSideEffect) {
        when (sideEffect) {
            is FavoritesSideEffect.OpenTitlePageEffect -> openTitlePage(sideEffect.titleId)
        }
    }

    override fun render(state: FavoritesState) {
        // When the fragment is not attached there is no context, and the state is dropped without
        // touching views.
        val context = context ?: return

        // Drawables and texts are resolved once per render, not per title. The filled icon is
        // announced as "remove" because tapping it removes the favorite.
        val favoriteDrawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite_filled)
        val favoriteAccessibilityText = getString(se.synenia.media.reader.base.R.string.remove_favorite)
        val unfavoriteDrawable = ContextCompat.getDrawable(context, R.drawable.ic_favorite_unfilled)
        val unfavoriteAccessibilityText = getString(se.synenia.media.reader.base.R.string.add_favorite)

        state.titles.map {
            val favorite = it.favorite
            val iconData = when (favorite) {
                // A title without favorite data gets no icon at all.
                Favorite.NoFavorite -> null
                is Favorite.FavoriteData -> if (favorite.isFavorite) {
                    IconData(favoriteDrawable, favorite.token, favoriteAccessibilityText)
                } else {
                    IconData(unfavoriteDrawable, favorite.token, unfavoriteAccessibilityText)
                }
            }
            TitleOverviewItem(it.titleId, it.displayName, it.thumbnail, iconData)
        }.also {
            // The adapter's whole list is replaced on every render.
            publicationPreviewAdapter.setItems(it)
        }

        if (state.titles.isEmpty()) {
            binding.noFavoritesView.visibility = View.VISIBLE
            // INVISIBLE, not GONE, so the grid keeps its layout size while the empty view shows.
            binding.titlesList.visibility = View.INVISIBLE
        } else {
            binding.noFavoritesView.visibility = View.GONE
            binding.titlesList.visibility = View.VISIBLE
        }
    }

    private fun openTitlePage(titleId: Int) {
        val intent = Intent(context, TitlePageActivity::class.java)
        // The title id travels under the key "ARG_TITLE_PAGE".
        intent.putExtra("ARG_TITLE_PAGE", titleId)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && activity != null) {
            val owner: ViewModelStoreOwner = activity!!
            val factory: FavoritesViewModel.TitlesOverviewViewModelFactory = FavoritesViewModel.TitlesOverviewViewModelFactory(requireActivity().application)
            // Returns the activity's existing FavoritesViewModel if there is one, otherwise the
            // factory builds it with the application.
            viewModel = ViewModelProvider(owner, factory).get(FavoritesViewModel::class.java)
            if (activity != null) {
                textColor = (activity as? StartPageActivity)?.tabBarTintColor ?: 0
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFavoritesBinding.inflate(inflater, container, false)
        publicationPreviewAdapter = PublicationPreviewAdapter().apply {
            // Stable ids let RecyclerView match old and new rows across setItems, which keeps item
            // animations coherent.
            this.setHasStableIds(true)
        }
        this.onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, i: Int, i2: Int) {
                super.onScrolled(recyclerView, i, i2)
                onContentScrollListener?.let {
                    // Scroll events while not resumed, for example from layout passes, are not
                    // passed on.
                    if (isResumed) {
                        it.onScrolled(recyclerView.computeVerticalScrollOffset())
                    }
                }
            }
        }
        binding.titlesList.apply {
            // The column count is chosen from the activity by the shared grid utility.
            layoutManager = GridLayoutManager(activity, PublicationPreviewGridLayoutUtil.getSpanCount(activity))
            adapter = publicationPreviewAdapter
            addItemDecoration(GridItemWithPadding())
            itemAnimator = PreviewItemAnimator()
            addOnScrollListener(onScrollListener!!)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the listener so the destroyed view no longer calls into this fragment.
        onScrollListener?.let { binding.titlesList.removeOnScrollListener(it) }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, including returns from the title page.
        Analytics.sendTitlesOverviewOpen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ties state and side-effect delivery to this fragment's lifecycle.
        viewModel.observe(this, state = ::render, sideEffect = ::handleSideEffect)
    }

    companion object {
        fun newInstance(): FavoritesFragment {
            return FavoritesFragment()
        }
    }
}
