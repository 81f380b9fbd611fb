/*
 * Defines the app-side tab page model and converts domain tab pages into it. Each domain page maps
 * field by field: the icon becomes a drawable, the type becomes both a fallback string resource
 * and the local type enum, and the custom properties are copied into the local class. The local
 * enum has no UNKNOWN, so converting an UNKNOWN type throws, even though the icon and
 * fallback-name helpers accept it.
 */
package se.synenia.media.reader.screens.startpage.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import se.synenia.domain.model.startpage.TabPage as DomainTabPage
import se.synenia.media.reader.base.R

data class TabPage(var icon: Int,
                   var name: String?,
                   var fallbackNameResourceId: Int,
                   var type: TabPageType,
                   var customTabProperties: CustomTabProperties? = null) {
    /**
     * Identifier used for position lookup and pager item ids. It is the enum name, except that
     * CUSTOM pages use their URL so that several custom tabs get different ids. A CUSTOM page
     * without properties falls back to "CUSTOM".
     */
    val id: String
        get() = if (type == TabPageType.CUSTOM) {
            customTabProperties?.url ?: type.name
        } else {
            type.name
        }

    enum class TabPageType {
        START,
        ARCHIVE,
        MY_CONTENT,
        TITLE_PAGE,
        PODCASTS,
        SETTINGS,
        CUSTOM
    }

    /**
     * The extra header strings and the URL that a custom tab's web fragment is created with.
     */
    data class CustomTabProperties(val extraHttpHeaders: List<String>, val url: String)
}

/**
 * Keeps the input order and size. It throws IllegalStateException if any page has the UNKNOWN
 * type, because typeFromDomainType runs for every element.
 */
fun List<DomainTabPage>.startPageTabPagesFromDomainModels(): List<TabPage> {
    return map {
        TabPage(
            toStartPageModelIcon(it.icon),
            it.name,
            toStartPageFallbackName(it.type),
            typeFromDomainType(it.type),
            customPropertiesFromDomainCustomProperties(it.customTabProperties)
        )
    }
}

private fun customPropertiesFromDomainCustomProperties(customTabProperties: DomainTabPage.CustomTabProperties?)
        : TabPage.CustomTabProperties? {
    // Null stays null, so pages without domain custom properties carry none here.
    return customTabProperties?.let {
        TabPage.CustomTabProperties(it.extraHttpHeaders, it.url)
    }
}

private fun typeFromDomainType(type: DomainTabPage.TabPageType): TabPage.TabPageType {
    return when (type) {
        DomainTabPage.TabPageType.START -> TabPage.TabPageType.START
        DomainTabPage.TabPageType.ARCHIVE -> TabPage.TabPageType.ARCHIVE
        DomainTabPage.TabPageType.MY_CONTENT -> TabPage.TabPageType.MY_CONTENT
        DomainTabPage.TabPageType.TITLE_PAGE -> TabPage.TabPageType.TITLE_PAGE
        DomainTabPage.TabPageType.PODCASTS -> TabPage.TabPageType.PODCASTS
        DomainTabPage.TabPageType.SETTINGS -> TabPage.TabPageType.SETTINGS
        DomainTabPage.TabPageType.CUSTOM -> TabPage.TabPageType.CUSTOM
        // UNKNOWN has no local counterpart, so conversion stops here instead of picking a
        // substitute type.
        DomainTabPage.TabPageType.UNKNOWN -> throw IllegalStateException("This model doesn't support unknown tab type")
    }
}

@StringRes
private fun toStartPageFallbackName(type: DomainTabPage.TabPageType): Int {
    return when (type) {
        DomainTabPage.TabPageType.START -> R.string.tab_title_home
        DomainTabPage.TabPageType.ARCHIVE -> R.string.tab_title_archive
        DomainTabPage.TabPageType.MY_CONTENT -> R.string.tab_title_my_content
        DomainTabPage.TabPageType.TITLE_PAGE -> R.string.tab_title_titles_overview
        DomainTabPage.TabPageType.PODCASTS -> R.string.tab_title_podcasts
        DomainTabPage.TabPageType.SETTINGS -> R.string.tab_title_settings
        DomainTabPage.TabPageType.CUSTOM -> R.string.tab_title_custom
        // UNKNOWN reuses the home title, so this helper never fails.
        DomainTabPage.TabPageType.UNKNOWN -> R.string.tab_title_home
    }
}

@DrawableRes
private fun toStartPageModelIcon(icon: DomainTabPage.TabPageIcon) = when (icon) {
    DomainTabPage.TabPageIcon.CART -> se.synenia.media.reader.R.drawable.ic_tab_cart
    DomainTabPage.TabPageIcon.CLOCK -> se.synenia.media.reader.R.drawable.ic_tab_clock
    DomainTabPage.TabPageIcon.CONTACT -> se.synenia.media.reader.R.drawable.ic_tab_contact
    DomainTabPage.TabPageIcon.DOWNLOAD -> se.synenia.media.reader.R.drawable.ic_tab_download
    DomainTabPage.TabPageIcon.GEAR -> se.synenia.media.reader.R.drawable.ic_tab_gear
    DomainTabPage.TabPageIcon.HOUSE -> se.synenia.media.reader.R.drawable.ic_tab_house
    DomainTabPage.TabPageIcon.LINK -> se.synenia.media.reader.R.drawable.ic_tab_link
    DomainTabPage.TabPageIcon.LIST -> se.synenia.media.reader.R.drawable.ic_tab_list
    DomainTabPage.TabPageIcon.MAGNIFIER -> se.synenia.media.reader.R.drawable.ic_tab_magnifier
    DomainTabPage.TabPageIcon.MICROPHONE -> se.synenia.media.reader.R.drawable.ic_tab_microphone
    DomainTabPage.TabPageIcon.NEWS -> se.synenia.media.reader.R.drawable.ic_tab_news
    DomainTabPage.TabPageIcon.NEWSPAPER -> se.synenia.media.reader.R.drawable.ic_tab_newspaper
    DomainTabPage.TabPageIcon.TOOLS -> se.synenia.media.reader.R.drawable.ic_tab_tools
    DomainTabPage.TabPageIcon.USER_WITH_PAPER -> se.synenia.media.reader.R.drawable.ic_tab_user_with_paper
    DomainTabPage.TabPageIcon.VIDEO -> se.synenia.media.reader.R.drawable.ic_tab_video
    DomainTabPage.TabPageIcon.WEB -> se.synenia.media.reader.R.drawable.ic_tab_web
    // UNKNOWN icons reuse the link drawable instead of failing.
    DomainTabPage.TabPageIcon.UNKNOWN -> se.synenia.media.reader.R.drawable.ic_tab_link
}
