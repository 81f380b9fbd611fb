/*
 * Shows replica items as ViewPager2 pages, holding the list in an AsyncListDiffer that diffs
 * submitted lists off the main thread and sends item-level adapter updates. Count, ids and
 * fragment creation read the differ's current list, which changes only once a submission commits.
 */
package se.synenia.media.reader.replica.screens

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class ReplicaPagerAdapter(
    activity: FragmentActivity,
    private val itemScrollPos: (index: Int) -> ReplicaSpreadFragment.ScrollPos,
) : FragmentStateAdapter(activity) {

    /**
     * AdapterListUpdateCallback turns each diff result into insert, remove, move and change
     * notifications on this adapter.
     */
    private val itemsDiffer: AsyncListDiffer<ReplicaItem> = AsyncListDiffer(
        AdapterListUpdateCallback(this),
        AsyncDifferConfig.Builder(ItemDiffCallback()).build()
    )

    /**
     * Overridden alongside getItemId so FragmentStateAdapter can tell which saved fragments still
     * belong to a current item after a list change.
     */
    override fun containsItem(itemId: Long): Boolean =
        itemsDiffer.currentList.find { it.id == itemId } != null

    override fun createFragment(position: Int): Fragment {
        val item = itemsDiffer.currentList[position]
        // A spread opens at its first page index, a single page at its own index; both get this
        // position's scroll position.
        return when (item) {
            is ReplicaSpreadItem -> ReplicaSpreadFragment.newInstance(
                item.issueId,
                item.pageIndexes.first(),
                scrollPos = itemScrollPos(position),
            )
            is ReplicaPageItem -> ReplicaSpreadFragment.newInstance(
                item.issueId,
                pageIndex = item.index,
                scrollPos = itemScrollPos(position),
            )
            is ReplicaAttachmentItem -> ReplicaAttachmentsFragment.newInstance(position)
        }
    }

    override fun getItemId(position: Int): Long = itemsDiffer.currentList[position].id

    override fun getItemCount(): Int = itemsDiffer.currentList.size

    fun submit(items: List<ReplicaItem>, commitCallback: () -> Unit = { }) =
        itemsDiffer.submitList(items, commitCallback)

    class ItemDiffCallback : DiffUtil.ItemCallback<ReplicaItem>() {
        override fun areItemsTheSame(oldItem: ReplicaItem, newItem: ReplicaItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ReplicaItem, newItem: ReplicaItem): Boolean {
            return oldItem == newItem
        }
    }
}
