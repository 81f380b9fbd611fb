/*
 * Overview screen state; error is null unless a no-internet cause is set.
 */
package se.synenia.media.reader.screens.titlesoverview

import se.synenia.media.reader.event.net.NoInternetCause

data class TitleOverviewState(
    val titles: List<OverviewTitle>,
    val error: NoInternetCause? = null
)
