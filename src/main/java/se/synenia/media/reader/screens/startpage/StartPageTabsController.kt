/*
 * Builds a bottom navigation bar from a list of TabPage entries and styles it. Menu item ids are
 * the positions of the pages in the list, and a map from id to page lets the selection listener
 * hand the tapped page's id to the onTabSelected callback. setupTabBar can be called again with a
 * new model; it clears the old items first. Background and item colours come from optional
 * strings, with theme or resource colours as fallbacks.
 */
package se.synenia.media.reader.screens.startpage

import android.content.Context
import android.content.res.ColorStateList
import android.view.Menu
import android.view.View.VISIBLE

import com.google.android.material.bottomnavigation.BottomNavigationView

import se.synenia.media.reader.R
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.media.reader.utils.ColorUtils

import androidx.core.content.ContextCompat
import com.google.android.material.navigation.NavigationBarView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.color.MaterialColors

class StartPageTabsController(
    private val context: Context,
    private val tabBar: BottomNavigationView,
    private val onTabSelected: (tabPageId: String) -> Unit
) {

    /**
     * Maps each menu item id, which equals the page's index in tabPages, to its TabPage; it is
     * filled only by addTabBarItem.
     */
    private val tabIndexToTabPageId: MutableMap<Int, TabPage> = HashMap()

    init {
        // Registered once; the listener reads the map at tap time, so later setupTabBar calls need
        // no new listener.
        tabBar.setOnItemSelectedListener(getOnTabSelectedListener())
    }

    private fun addTabBarItem(menu: Menu, tabPage: TabPage, index: Int) {
        tabIndexToTabPageId[index] = tabPage
        // Id and order are both the index, so the page at index 2 gets item id 2 and appears
        // third; a null name falls back to the string resource.
        menu.add(Menu.NONE, index, index, tabPage.name ?: context.getString(tabPage.fallbackNameResourceId)).apply {
            setIcon(ContextCompat.getDrawable(context, tabPage.icon))
        }
    }

    private fun getOnTabSelectedListener(): NavigationBarView.OnItemSelectedListener {
        return NavigationBarView.OnItemSelectedListener { menuItem ->
            menuItem.itemId.let { tabIndex ->
                if (tabIndexToTabPageId.containsKey(tabIndex)) {
                    val tabPageId = tabIndexToTabPageId[tabIndex]!!.id
                    onTabSelected.invoke(tabPageId)
                    true
                } else false
            }
        }
    }

    private fun applyTabBarBackgroundColor(backgroundColor: String?, defaultColor: Int) {
        // The default colour resource is resolved against the current theme and passed as the
        // fallback for the parsed string.
        val color = ColorUtils.parseColor(backgroundColor, ResourcesCompat.getColor(context.resources, defaultColor, context.theme))
        tabBar.setBackgroundColor(color)
    }

    /**
     * Uses the theme's colorPrimary, or the base primary_color resource when the attribute isn't
     * resolved.
     */
    private fun tabBarTintDefaultColor() =
            MaterialColors.getColor(
                    context,
                    androidx.appcompat.R.attr.colorPrimary,
                    ResourcesCompat.getColor(context.resources, se.synenia.media.reader.base.R.color.primary_color, context.theme)
            )

    private fun createTabBarItemColor(tabBarSelectedTextColor: String?): ColorStateList {
        val selectedColor = ColorUtils.parseColor(tabBarSelectedTextColor, tabBarTintDefaultColor())
        val unselectedColor = ContextCompat.getColor(context, R.color.tab_default_color)
        val colors = intArrayOf(
                selectedColor,
                unselectedColor
        )

        // ColorStateList uses the first matching state set, so checked items get selectedColor and
        // all others get unselectedColor; this array must line up with colors by position.
        val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
        )

        return ColorStateList(states, colors)
    }

    fun setupTabBar(tabPagesModel: StartPageModel.Success.TabPagesModel) {
        // Clearing both the menu and the map keeps items and ids from a previous model from
        // lingering.
        tabBar.menu.let { menu ->
            menu.clear()
            tabIndexToTabPageId.clear()
            for (index in tabPagesModel.tabPages.indices) {
                addTabBarItem(menu, tabPagesModel.tabPages[index], index)
            }
        }
        tabBar.visibility = VISIBLE
        applyTabBarBackgroundColor(
                tabPagesModel.tabBarBackgroundColor,
                tabPagesModel.tabBarBackgroundColorDefault
        )

        // The same state list tints both the labels and the icons.
        createTabBarItemColor(tabPagesModel.tabBarSelectedTextColor).apply {
            tabBar.itemTextColor = this
            tabBar.itemIconTintList = this
        }
    }

}
