/*
 * Shows one two-page spread of attachments in the replica reader. The fragment is bound to a
 * position in the replica item list. It watches the activity-wide view model for loaded state,
 * picks the item at that position for the current screen mode, and passes each half of the item's
 * attachments to the left and right page views. It forces layout down the view tree at creation,
 * pause and resume. After each update it resets the gap between the pages, and it destroys both
 * page views when its view goes away.
 */
package se.synenia.media.reader.replica.screens

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope

import kotlin.math.ceil
import kotlin.math.max

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.scope.Scope

import se.synenia.domain.model.IssueIdentifier
import se.synenia.media.reader.R
import se.synenia.media.reader.databinding.FragmentReplicaAttachmentsSpreadBinding
import se.synenia.media.reader.fragment.BaseFragment
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.getReplicaScreenMode

class ReplicaAttachmentsFragment : BaseFragment(R.layout.fragment_replica_attachments_spread), AndroidScopeComponent {

    companion object {
        private const val ARG_POSITION = "position"

        fun newInstance(position: Int) = ReplicaAttachmentsFragment().apply {
            arguments = bundleOf(ARG_POSITION to position)
        }

        /**
         * Throws when the key is absent, so every instance must be built through newInstance and
         * not the bare constructor.
         */
        private val ReplicaAttachmentsFragment.adapterPositionArg: Int
            get() = requireArguments().run {
                if (containsKey(ARG_POSITION))
                    return getInt(ARG_POSITION)
                else
                    error("Provide the adapter position using newInstance function")
            }
    }

    private val viewModel: ReplicaViewModel by activityViewModel()
    private var viewBinding: FragmentReplicaAttachmentsSpreadBinding? = null
    override val scope: Scope by fragmentScope()

    /**
     * Holds the issue the reader is working in, plus the attachment item resolved for this
     * fragment's position.
     */
    class State(val contextIssueId: IssueIdentifier, val item: ReplicaAttachmentItem)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentReplicaAttachmentsSpreadBinding.bind(view).also { this.viewBinding = it }
        requestFullLayout()

        viewModel.state
            .filterIsInstance<ReplicaScreenState.Loaded>()
            .map { loaded ->
                val position = adapterPositionArg
                // The item list depends on the screen mode from the context, so the same position
                // is looked up again on each Loaded emission.
                val itemsForCurrentDisplayMode = loaded.replicaItems(requireContext().getReplicaScreenMode())
                // Throws if the entry at this position is not an attachment item; a position
                // outside the list throws from the index lookup.
                val item = itemsForCurrentDisplayMode[position] as? ReplicaAttachmentItem
                    ?: error("ReplicaAttachmentsFragment can't display item $position. The item is not an attachments item but: '${itemsForCurrentDisplayMode[position]}'")
                State(contextIssueId = loaded.data.contextIssueId, item = item)
            }
            .onEach { state ->
                viewBinding.run {
                    leftAttachmentsPageView.root.init(
                        state.contextIssueId,
                        state.item.issueId,
                        state.item.attachments1,
                        this@ReplicaAttachmentsFragment
                    )
                    rightAttachmentsPageView.root.init(
                        state.contextIssueId,
                        state.item.issueId,
                        state.item.attachments2,
                        this@ReplicaAttachmentsFragment
                    )
                    // Runs after both pages are set up, so the padding uses their visibility and
                    // measured heights at that moment.
                    resetPadding()
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    // Requests layout on the view and, recursively, on all its children that are not gone
    @JvmOverloads
    fun requestFullLayout(view: View? = viewBinding?.root) {
        if (view == null)
            return
        view.requestLayout()
        if (view is ViewGroup) {
            repeat(view.childCount) { index ->
                val child = view.getChildAt(index)
                // Children that are gone take no space, so their subtrees are skipped.
                if (child.visibility != View.GONE)
                    requestFullLayout(child)
            }
        }
    }

    private fun resetPadding() {
        // Adds a small margin between the pages
        viewBinding?.run {
            if (leftAttachmentsPageView.root.visibility != View.GONE &&
                rightAttachmentsPageView.root.visibility != View.GONE) {
                val maxHeight = max(
                    max(0, leftAttachmentsPageView.root.measuredHeight),
                    rightAttachmentsPageView.root.measuredHeight
                )
                // The gap grows with the taller page: at 2000 px, 0.00075 × 2000 = 1.5, which
                // rounds up to 2 px on each inner edge. At a height of 0 the gap is 0.
                val pagePadding = ceil(0.00075 * maxHeight).toInt()
                leftAttachmentsPageView.root.setPadding(0, 0, pagePadding, 0)
                rightAttachmentsPageView.root.setPadding(pagePadding, 0, 0, 0)
            } else {
                leftAttachmentsPageView.root.setPadding(0, 0, 0, 0)
                rightAttachmentsPageView.root.setPadding(0, 0, 0, 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding?.run {
            leftAttachmentsPageView.root.destroy()
            rightAttachmentsPageView.root.destroy()
            System.gc()
        }
        // Once the binding is null, requestFullLayout and resetPadding do nothing.
        viewBinding = null
    }

    override fun onPause() {
        super.onPause()
        requestFullLayout()
    }

    override fun onResume() {
        super.onResume()
        requestFullLayout()
    }
}
