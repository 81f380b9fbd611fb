/*
 * Adapts a single lambda to TabLayout's three-method listener, forwarding only selections and
 * dropping reselect and unselect events.
 */
package se.synenia.media.reader.screens.mycontent

import com.google.android.material.tabs.TabLayout

class TabSelectListener(val selectCallback: (TabLayout.Tab) -> Unit) : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        selectCallback(tab)
    }
}
