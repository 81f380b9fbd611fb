/*
 * Events sent to the favorites view model; the fragment itself posts only ViewLoaded,
 * TitleClickedLoaded and IconClick.
 */
package se.synenia.media.reader.screens.mycontent.favorites

sealed class FavoritesViewAction {
    object ViewLoaded : FavoritesViewAction()
    object Retry : FavoritesViewAction()
    data class TitleClickedLoaded(val titleId: Int) : FavoritesViewAction()
    data class LaunchTitlePageRequest(val titleId: Int) : FavoritesViewAction()
    data class IconClick(val itemId: Long, val token: Any) : FavoritesViewAction()
}
