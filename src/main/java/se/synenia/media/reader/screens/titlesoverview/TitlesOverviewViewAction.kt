/*
 * Defines the closed set of screen and user events that TitlesOverviewViewModel.onAction handles.
 * Both title-click variants lead to the same title-page side effect.
 */
package se.synenia.media.reader.screens.titlesoverview

sealed class TitlesOverviewViewAction {
    object ViewLoaded : TitlesOverviewViewAction()
    object Retry : TitlesOverviewViewAction()

    // item clicked:
    data class TitleClickedLoaded(val titleId: Int) : TitlesOverviewViewAction()
    data class IconClick(val itemId: Long, val token: Any) : TitlesOverviewViewAction()
    data class LaunchTitlePageRequest(val titleId: Int) : TitlesOverviewViewAction()
}
