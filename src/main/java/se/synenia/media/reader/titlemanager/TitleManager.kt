/*
 * Declares the contract for title handling: loading the title list, keeping the user's selected
 * title, and managing favorite titles locally and on the server, including transferring favorites.
 * Most calls return Rx observables wrapping a DataResult. Favorite state can be read synchronously
 * or observed as a stream.
 */
package se.synenia.media.reader.titlemanager

import se.synenia.domain.model.FavoriteTransferList
import se.synenia.domain.model.Title
import se.synenia.domain.model.TransferredFavorites
import se.synenia.domain.model.net.DataResult
import se.synenia.media.reader.api.rest.response.EmptyResponse
import se.synenia.media.reader.titlemanager.model.UserTitleSelection

import io.reactivex.rxjava3.core.Observable

interface TitleManager {
    fun setUserTitle(title: UserTitleSelection?): Observable<DataResult<List<Title>>>
    fun loadTitles(): Observable<DataResult<List<Title>>>
    fun getUserTitle(): UserTitleSelection
    fun observeTitles(): Observable<List<Title>>
    fun observeUserPreferredTitleOptions(): Observable<List<Title>>
    fun observeUserTitle(): Observable<UserTitleSelection>
    fun supportsUserSelectedTitle(): Observable<Boolean>
    fun addFavorite(titleId: Int): Observable<DataResult<EmptyResponse>>
    fun removeFavorite(titleId: Int): Observable<DataResult<EmptyResponse>>
    fun favoriteTitles(): FavoriteTitles
    fun favoriteTitlesIds(): Set<Int>
    fun favoriteTitlesStream(): Observable<FavoriteTitles>
    fun setLocalFavorites(favoriteTitleIds: List<Int>)

    fun clearData()

    fun transferFavorites(): Observable<DataResult<TransferredFavorites>>
    fun getFavoritesTransferList(): Observable<DataResult<FavoriteTransferList>>

    /**
     * Keeps favorite ids as a plain list, so isFavorite scans it linearly and duplicates are kept;
     * the empty default means no favorites.
     */
    data class FavoriteTitles(val favoriteTitleIds: List<Int> = emptyList()) {

        fun isFavorite(titleId: Int): Boolean {
            return this.favoriteTitleIds.contains(titleId)
        }
    }
}
