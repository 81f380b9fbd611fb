/*
 * Holds start page state: its data, two checksums and the preferred title selection. Each value is
 * null until set.
 */
package se.synenia.media.reader.screens.startpage.model

import se.synenia.domain.model.StartPageData
import se.synenia.media.reader.titlemanager.model.UserTitleSelection

data class HomePageModel(
    val startPageData: StartPageData? = null,
    val startPageChecksum: String? = null,
    val startPageWithTitlesChecksum: String? = null,
    val userPreferredTitle: UserTitleSelection? = null
)
