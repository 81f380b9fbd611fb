/*
 * Maps a tab page's type to the fragment that shows it and wires the shared scroll listener into
 * that fragment. START and PODCASTS both give a StartPageFragment, while ARCHIVE, MY_CONTENT,
 * TITLE_PAGE and SETTINGS pass the page name to their own fragments. CUSTOM builds a WebFragment
 * from the page's custom properties. Some fragments take the listener through a setter method and
 * others through a property.
 */
package se.synenia.media.reader.screens.startpage.adapter

import androidx.fragment.app.Fragment

import se.synenia.media.reader.fragment.WebFragment
import se.synenia.media.reader.screens.archive.ArchiveFragment
import se.synenia.media.reader.screens.mycontent.MyContentFragment
import se.synenia.media.reader.screens.settings.SettingsFragment
import se.synenia.media.reader.screens.startpage.StartPageFragment
import se.synenia.media.reader.screens.startpage.model.TabPage
import se.synenia.media.reader.screens.startpage.model.TabPage.TabPageType.*
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewFragment

object StartPageFragmentFactory {
    fun startPageFragmentForTabPage(tabPage: TabPage,
                                    onStarPageFragmentContentScrolled: StartPageAdapter.OnStarPageFragmentContentScrolled): Fragment =
        when (tabPage.type) {
            START -> StartPageFragment.newInstance().apply {
                setOnContentScrolledListener(onStarPageFragmentContentScrolled)
            }
            ARCHIVE -> ArchiveFragment.newInstance(tabPage.name).apply {
                setOnContentScrolledListener(onStarPageFragmentContentScrolled)
            }
            MY_CONTENT -> MyContentFragment.newInstance(tabPage.name).apply {
                onContentScrolledListener = onStarPageFragmentContentScrolled
            }
            TITLE_PAGE -> TitlesOverviewFragment.newInstance(tabPage.name).apply {
                onContentScrolledListener = onStarPageFragmentContentScrolled
            }
            PODCASTS -> StartPageFragment.newInstance().apply {
                setOnContentScrolledListener(onStarPageFragmentContentScrolled)
            }
            SETTINGS -> SettingsFragment.newInstance(tabPage.name).apply {
                onContentScrolledListener = onStarPageFragmentContentScrolled
            }
            // When customTabProperties is null, no extra headers and an empty URL are passed.
            CUSTOM -> WebFragment.newInstance(tabPage.customTabProperties?.extraHttpHeaders ?: listOf(),
                tabPage.customTabProperties?.url ?: "",
                tabPage.name).apply {
                setOnContentScrolledListener(onStarPageFragmentContentScrolled)
            }
        }
}
