/*
 * Shows downloaded publications in a grid whose column count follows the screen width and is
 * recomputed on configuration change. The view is inflated in onCreateView and then set up in
 * onViewCreated. On each resume the fragment subscribes to the view model's DownloadedState
 * stream, which fills the adapter and toggles the empty placeholder, and to the adapter's action
 * stream. Delete actions must be confirmed in a dialog before they reach the view model, while all
 * other actions go to it directly. The list's vertical scroll offset is forwarded to an optional
 * listener while the fragment is resumed.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.base.R
import se.synenia.media.reader.databinding.FragmentDownloadsBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.screens.adapter.GridItemWithPadding
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.screens.startpage.adapter.StartPageAdapter
import se.synenia.media.reader.utils.PrenlyDialogBuilder
import se.synenia.media.reader.utils.PrenlyDialogBuilder.ButtonPressedListener
import io.reactivex.rxjava3.functions.Consumer
import autodispose2.AutoDispose
import androidx.lifecycle.ViewModelProvider

class DownloadedFragment : BaseFragment() {

    private lateinit var binding: FragmentDownloadsBinding
    private lateinit var viewModel: DownloadedViewModel
    /**
     * Created once with the fragment, so it outlives each view; onViewCreated attaches it to every
     * new RecyclerView.
     */
    private val adapter = PublicationPreviewAdapter()
    private var layoutManager: GridLayoutManager? = null
    /**
     * Set from outside; receives the list's absolute vertical scroll offset.
     */
    var onContentScrolledListener: StartPageAdapter.OnStarPageFragmentContentScrolled? = null
    private var onScrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(DownloadedViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is already set here because onCreateView runs before onViewCreated.
        binding.myContentList.addItemDecoration(GridItemWithPadding())

        //LayoutManager
        layoutManager = GridLayoutManager(context, spancount)
        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Reads spanCount at call time, so a count updated in onConfigurationChanged takes
            // effect; all other view types fill one cell.
            override fun getSpanSize(position: Int): Int {
                // these view types take up the whole row
                when(adapter.getItemViewType(position)) {
                    4,
                    5,
                    6 ->
                        return layoutManager!!.spanCount
                }
                return 1
            }
        }
        binding.myContentList.layoutManager = layoutManager

        // Guarded so the flag is set only once on the retained adapter, since RecyclerView refuses
        // to change it while the adapter has registered observers.
        if (!adapter.hasStableIds()) adapter.setHasStableIds(true)
        binding.myContentList.itemAnimator = PreviewItemAnimator()
        binding.myContentList.adapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDownloadsBinding.inflate(inflater, container, false)

        val scrollListener = object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onContentScrolledListener?.let {
                    // Scroll events that arrive while the fragment is not resumed are dropped.
                    if (isResumed) {
                        // Uses the total offset rather than dy, so the listener gets an absolute
                        // position instead of a delta.
                        val scrolledDistance = recyclerView.computeVerticalScrollOffset()
                        it.onScrolled(scrolledDistance)
                    }
                }
            }
        }
        onScrollListener = scrollListener
        binding.myContentList.addOnScrollListener(scrollListener)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in onCreateView from the view being torn down.
        onScrollListener?.let { binding.myContentList.removeOnScrollListener(it) }
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions are made again on every resume; their disposal is left to
        // lifecycleScopeProvider through AutoDispose.
        viewModel.itemsStream.to(AutoDispose.autoDisposable(lifecycleScopeProvider))
            .subscribe(object : Consumer<DownloadedState> {
                override fun accept(state: DownloadedState) {
                    updateItems(state)
                }
            })

        adapter.actionStream.to(AutoDispose.autoDisposable(lifecycleScopeProvider))
            .subscribe(object : Consumer<PublicationPreviewActions> {
                override fun accept(action: PublicationPreviewActions) {
                    // Deletion is confirmed by the user before the view model sees it; every other
                    // action goes straight through.
                    if (action is DeleteClickAction)
                        openRemoveIssueDialog((action as DeleteClickAction).item)
                    else viewModel.handleAction(action)
                }
            })
    }

    /**
     * Aims for columns of about 180 dp: a 411 dp wide screen gives 2 and an 800 dp screen gives 4.
     * A screen narrower than 180 dp, or a missing context, gives 2.
     */
    private val spancount: Int
        get() {
            context?.let { context ->
                val displayMetrics = context.resources.displayMetrics
                val dpWidth = displayMetrics.widthPixels / displayMetrics.density

                return if (dpWidth < 180) 2 else (dpWidth / 180).toInt()
            }
            return 2
        }

    private fun openRemoveIssueDialog(archiveAdapterItem: RemovableItem) {
        PrenlyDialogBuilder(requireActivity(),
            getString(R.string.archive_delete_issue),
            getString(R.string.archive_delete_issue_sub),
            object : ButtonPressedListener {
                override fun onButtonPressed(dialog: Dialog) {
                    // Only the confirm button deletes; both buttons dismiss the dialog.
                    viewModel.deleteItemClicked(archiveAdapterItem)
                    dialog.dismiss()
                }
            },
            object : ButtonPressedListener {
                override fun onButtonPressed(dialog: Dialog) {
                    dialog.dismiss()
                }
            }
        ).setOkButtonContentDescription(getString(R.string.ok_delete_download)).show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Null before the first onViewCreated, when there is no grid to update.
        val lm = layoutManager ?: return
        lm.spanCount = spancount
    }

    private fun showDownloadsView(show: Boolean) {
        // The flag is inverted: when downloads are shown the placeholder is hidden, and otherwise
        // it is visible.
        binding.noDownloadsView.setVisibility(if (show) View.GONE else View.VISIBLE)
    }

    private fun updateItems(state: DownloadedState) {
        adapter.setItems(state.items)
        showDownloadsView(state.showDownloads)
    }
}
