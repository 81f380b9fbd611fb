/*
 * Holds the outcome of loading the start page: either an Error carrying the throwable or a Success
 * carrying the configuration and the tab bar setup, each recording whether the fetch was forced.
 */
package se.synenia.media.reader.screens.startpage

import se.synenia.domain.model.AppConfig
import se.synenia.media.reader.screens.startpage.model.TabPage

sealed class StartPageModel(@JvmField val wasForcedFetch: Boolean) {
    fun isError(): Boolean = this is Error

    class Error(val throwable: Throwable, wasForcedFetch: Boolean) : StartPageModel(wasForcedFetch)

    class Success(
            val appConfig: AppConfig,
            val tabPagesModel: TabPagesModel,
            wasForcedFetch: Boolean)
        : StartPageModel(wasForcedFetch) {

        /**
         * The colour strings are nullable; tabBarBackgroundColorDefault is a colour resource id
         * that StartPageTabsController resolves as the fallback.
         */
        data class TabPagesModel(
                val tabPages: List<TabPage>,
                val tabBarBackgroundColor: String? = null,
                val tabBarBackgroundColorDefault: Int,
                val tabBarSelectedTextColor: String? = null
        )
    }

}
