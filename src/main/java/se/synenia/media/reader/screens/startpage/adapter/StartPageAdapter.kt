/*
 * Supplies ViewPager2 with one fragment per tab page from an ordered list of TabPage items, and
 * setTabPages replaces that list as a whole. Stable item ids come from hashing each page's type
 * and id, so the pager can match existing fragments to pages after the list changes.
 * StartPageFragmentFactory builds the fragments, and each one gets the scroll callback passed to
 * the constructor.
 */
package se.synenia.media.reader.screens.startpage.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder

import se.synenia.media.reader.screens.startpage.StartPageFragment
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.media.reader.screens.startpage.model.TabPage.TabPageType

import timber.log.Timber

/**
 * A [FragmentStateAdapter] that returns a fragment for each tab page.
 */
class StartPageAdapter(fragmentActivity: FragmentActivity?, private val onStarPageFragmentContentScrolled: OnStarPageFragmentContentScrolled) :
    FragmentStateAdapter(fragmentActivity!!) {
    /**
     * Ordered tab pages. An index in this list is the pager position that every lookup below uses.
     */
    private val items = mutableListOf<TabPage>()

    fun isPositionACustomTab(position: Int): Boolean =
        position >= 0 && position < items.size && items[position].type == TabPageType.CUSTOM

    /**
     * Linear scan that returns the first matching position, or -1 when no page has that type.
     */
    fun getPositionFromTabType(tabType: TabPageType): Int {
        for (i in items.indices) {
            if (items[i].type == tabType) {
                return i
            }
        }
        return -1
    }

    /**
     * Compares against TabPage.id, which is the URL for custom tabs. Returns -1 when no page
     * matches.
     */
    fun getPositionFromId(id: String): Int {
        for (i in items.indices) {
            if (items[i].id == id) {
                return i
            }
        }
        return -1
    }

    /**
     * Clears the list before adding, so the new list fully replaces the old one, then rebinds all
     * pages.
     */
    fun setTabPages(tabPages: List<TabPage>) {
        items.clear()
        items.addAll(tabPages)
        notifyDataSetChanged()
    }

    /**
     * A position outside the list falls back to a plain StartPageFragment instead of throwing.
     */
    override fun createFragment(position: Int): Fragment =
        if (position >= 0 && position < items.size) {
            StartPageFragmentFactory.startPageFragmentForTabPage(items[position], onStarPageFragmentContentScrolled)
        } else {
            StartPageFragment.newInstance()
        }

    override fun getItemCount(): Int = items.size

    /**
     * getItemId and containsItem must agree, so both derive the id through itemIdOf.
     */
    override fun getItemId(position: Int): Long = itemIdOf(items[position])

    override fun containsItem(itemId: Long): Boolean = items.any { itemIdOf(it) == itemId }

    /**
     * For example, a START page hashes the string "START:START", and a custom tab hashes "CUSTOM:"
     * followed by its URL.
     */
    private fun itemIdOf(tabPage: TabPage): Long = "${tabPage.type}:${tabPage.id}".hashCode().toLong()

    /**
     * The page container itself is made unfocusable. The ViewGroup cast is guarded, so an item
     * view that is not a group only logs.
     */
    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        with(holder.itemView) {
            isFocusable = false
            try {
                // Children of the page never take focus
                (this as ViewGroup).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            } catch (e: Exception) {
                Timber.d("")
            }
        }
    }

    /**
     * Counts CUSTOM pages at indexes 0 through position, inclusive. For types [START, CUSTOM,
     * CUSTOM] and position 1 the result is 1. position must be a valid index.
     */
    fun countCustomTabsToPosition(position: Int): Int =
        items.slice(0..position).count {
            it.type == TabPageType.CUSTOM
        }

    interface OnStarPageFragmentContentScrolled {
        fun onScrolled(pos: Int)
    }
}
