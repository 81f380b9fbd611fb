package se.synenia.media.reader.titlemanager

import se.synenia.domain.model.FavoriteTransferList
import se.synenia.domain.model.Title
import se.synenia.domain.model.TransferredFavorites
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.api.rest.response.EmptyResponse
import se.synenia.media.reader.titlemanager.model.UserTitleSelection

import unnamed.BooleanFlow

/**
 * Most calls return flows; favoriteTitles() and favoriteTitlesIds() return values directly.
 */
interface TitleManager {
    fun setUserTitle(title: UserTitleSelection?): BooleanFlow<DataResult<List<Title>>>
    fun loadTitles(): BooleanFlow<DataResult<List<Title>>>
    fun getUserTitle(): UserTitleSelection
    fun observeTitles(): BooleanFlow<List<Title>>
    fun observeUserPreferredTitleOptions(): BooleanFlow<List<Title>>
    fun observeUserTitle(): BooleanFlow<UserTitleSelection>
    fun supportsUserSelectedTitle(): BooleanFlow<Boolean>
    fun addFavorite(titleId: Int): BooleanFlow<DataResult<EmptyResponse>>
    fun removeFavorite(titleId: Int): BooleanFlow<DataResult<EmptyResponse>>
    fun favoriteTitles(): FavoriteTitles
    fun favoriteTitlesIds(): Set<Int>
    fun favoriteTitlesStream(): BooleanFlow<FavoriteTitles>
    fun setLocalFavorites(favoriteTitleIds: List<Int>)

    fun clearData()

    fun transferFavorites(): BooleanFlow<DataResult<TransferredFavorites>>
    fun getFavoritesTransferList(): BooleanFlow<DataResult<FavoriteTransferList>>

    /**
     * Membership is checked with a linear list scan, and duplicate ids are kept.
     */
    data class FavoriteTitles(val favoriteTitleIds: List<Int> = emptyList()) {

        // An empty list, the default, means no title is a favorite.
        fun isFavorite(titleId: Int): Boolean {
            return this.favoriteTitleIds.contains(titleId)
        }
    }
}
