/*
 * Implements the title API by passing each call straight to the repository and returning its
 * observable unchanged. Only the title request adds logic: it builds the request parameters and
 * sets a preferred title id when the user has picked a specific title.
 */
package se.synenia.media.reader.titlemanager.api

import se.synenia.domain.model.FavoriteTransferList
import se.synenia.domain.model.Repository
import se.synenia.domain.model.Title
import se.synenia.domain.model.TransferredFavorites
import se.synenia.domain.model.net.DataResult
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.media.reader.api.rest.response.EmptyResponse
import se.synenia.media.reader.titlemanager.model.UserTitleSelection

import io.reactivex.rxjava3.core.Observable

class TitleApiImpl(private val repository: Repository) : TitleApi {

    override fun requestTitlesObservable(titleSelection: UserTitleSelection): Observable<DataResult<List<Title>>> {
        val builder = TitlesRequestParams.Builder()
        // Any other selection leaves the preferred id unset, so the request carries the builder's
        // defaults.
        if (titleSelection is UserTitleSelection.SelectedTitle) {
            builder.setPreferredTitleId(titleSelection.titleId)
        }
        return repository.requestTitles(builder.build())
    }

    override fun addFavoriteRequest(titleId: Int): Observable<DataResult<EmptyResponse>> {
        return repository.addFavorites(titleId)
    }

    override fun removeFavoriteRequest(titleId: Int): Observable<DataResult<EmptyResponse>> {
        return repository.removeFavorites(titleId)
    }

    override fun transferFavoriteTitles(): Observable<DataResult<TransferredFavorites>> {
        return repository.transferFavorites()
    }

    override fun requestTitleTransferList(): Observable<DataResult<FavoriteTransferList>> {
        return repository.requestTitleTransferList()
    }
}
