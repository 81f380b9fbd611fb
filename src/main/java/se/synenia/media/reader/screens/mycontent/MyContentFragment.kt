/*
 * Hosts the my-content screen, which has a top bar, a two-tab strip and a child container showing
 * either the favorites list or the downloaded list. The view model's favorites flag decides
 * whether the tabs are visible and which child is shown. Tab selections then swap the child
 * directly. onCreate must create the view model and onCreateView must inflate the binding before
 * onViewCreated reads both.
 */
package se.synenia.media.reader.screens.mycontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import se.synenia.media.reader.base.R
import se.synenia.media.reader.databinding.FragmentMyContentBinding
import se.synenia.media.reader.fragment.TopBarLabelFragment
import se.synenia.media.reader.screens.mycontent.downloaded.DownloadedFragment
import se.synenia.media.reader.screens.mycontent.favorites.FavoritesFragment
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.utils.Preferences
import autodispose2.ObservableSubscribeProxy
import autodispose2.AutoDispose

class MyContentFragment : TopBarLabelFragment() {
    private lateinit var binding: FragmentMyContentBinding
    private lateinit var viewModel: MyContentViewModel
    /**
     * This listener is handed to each child fragment when that child is created, so assigning it
     * later does not reach a child that is already shown.
     */
    var onContentScrolledListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTopBar()
        setupTabs()

        // The subscription is bound to lifecycleScopeProvider, so AutoDispose disposes it when
        // that scope ends. The stream already delivers on the main thread, which the view changes
        // in onFavoritesChanged need.
        val favoritesEnabledStream = viewModel.favoritesEnabledStream
        (AutoDispose.autoDisposable<Boolean>(lifecycleScopeProvider).apply(favoritesEnabledStream) as ObservableSubscribeProxy<Boolean>)
            .subscribe { onFavoritesChanged(it) }
    }

    private fun onFavoritesChanged(isFavoritesEnabled: Boolean) {
        // This is whichever fragment currently fills the container, or null before the first child
        // is committed.
        val currentFragment: Fragment? = childFragmentManager.findFragmentById(binding.fragmentContainer.id)
        if (isFavoritesEnabled) {
            binding.myContentTabLayout.visibility = View.VISIBLE
            // Favorites opens only when the container is empty, so a repeated true value keeps
            // whichever child the user picked by tab.
            if (currentFragment == null) {
                openFavoritesView()
            }
        } else {
            binding.myContentTabLayout.visibility = View.GONE
            // Downloads is opened unless it is already shown. For example, true then false
            // replaces favorites with downloads, while false twice keeps the existing
            // DownloadedFragment.
            if (currentFragment !is DownloadedFragment) {
                openDownloadsView()
            }
        }
    }

    private fun openFavoritesView() {
        val newDownloadsFragment = FavoritesFragment()
        newDownloadsFragment.onContentScrollListener = onContentScrolledListener
        // replace removes whatever child held the container before adding the new one.
        childFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, newDownloadsFragment, null)
            .commit()

    }

    private fun openDownloadsView() {
        val newDownloadsFragment = DownloadedFragment()
        newDownloadsFragment.onContentScrolledListener = onContentScrolledListener
        childFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, newDownloadsFragment, null)
            .commit()
    }

    private fun setupTabs() {
        binding.myContentTabLayout.apply {
            // If tabs already exist, the old listeners and tabs are cleared first so neither is
            // added twice.
            if (tabCount != 0) {
                clearOnTabSelectedListeners()
                removeAllTabs()
            }
            newTab().apply {
                setText(R.string.favorites)
                setId(TAB_ID_FAVORITES)
                // tabCount is 0 only for this first tab, so favorites starts selected and
                // downloads is added unselected.
                addTab(this, tabCount == 0)
            }
            newTab().apply {
                setText(R.string.downloaded)
                setId(TAB_ID_DOWNLOAD)
                addTab(this, tabCount == 0)
            }

            // The listener is added after both tabs exist, so only later selections reach it. The
            // tab id picks which child replaces the container.
            addOnTabSelectedListener(
                TabSelectListener { selectedTab ->
                    when (selectedTab.id) {
                        TAB_ID_DOWNLOAD -> openDownloadsView()
                        TAB_ID_FAVORITES -> openFavoritesView()
                    }
                }
            )
        }
    }

    private fun setupTopBar() {
        binding.topBar.setBackgroundColor(Preferences.getTopbarColor())
        binding.titleLabel.text = getFragmentLabel(R.string.tab_title_my_content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(this).get(MyContentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMyContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        /**
         * These values serve as tab ids so the selection listener can tell the two tabs apart;
         * they only need to differ.
         */
        const val TAB_ID_FAVORITES = 2
        const val TAB_ID_DOWNLOAD = 1

        fun newInstance(fragmentLabel: String?) = MyContentFragment().apply {
            setLabelParam(fragmentLabel)
        }
    }
}
