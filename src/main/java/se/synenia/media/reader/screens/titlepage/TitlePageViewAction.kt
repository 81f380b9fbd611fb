/*
 * Lists every user action the title page view can report as one sealed type, so a when over it
 * must handle each case. Actions without data are singletons; the others carry the id, flag or
 * item they concern.
 */
package se.synenia.media.reader.screens.titlepage

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem

sealed interface TitlePageViewAction {
    object ViewLoaded : TitlePageViewAction
    object ReachedBottomOfPage : TitlePageViewAction
    object ReloadPageClickAction : TitlePageViewAction
    object RetryClickAction : TitlePageViewAction
    object BackPressed : TitlePageViewAction
    object OpenMyContentClickAction : TitlePageViewAction
    data class CollapseTextAction(val id: Long, val isCollapsed: Boolean) : TitlePageViewAction
    data class DeleteClickAction(val item: RemovableItem) : TitlePageViewAction
    data class DownloadClickAction(val item: PublicationPreviewBrowsableItem) : TitlePageViewAction
    /**
     * The token is typed Any, so data-class equality and hashing rely on whatever equals the
     * passed object has.
     */
    data class IconClickAction(val itemId: Long, val token: Any) : TitlePageViewAction
    data class IsListHeaderHidden(val isHidden: Boolean) : TitlePageViewAction
    data class ItemClickAction(val item: PublicationPreviewBrowsableItem) : TitlePageViewAction
}
