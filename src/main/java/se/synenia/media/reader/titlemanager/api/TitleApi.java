package se.synenia.media.reader.titlemanager.api;

import java.util.List;

import se.synenia.domain.model.FavoriteTransferList;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.TransferredFavorites;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;

import io.reactivex.rxjava3.core.Observable;

public interface TitleApi {

    /**
     * Returns an observable that emits the titles for the given selection
     *
     * @return API Result object from which we can get a title list
     */
    Observable<DataResult<List<Title>>> requestTitlesObservable(UserTitleSelection titleSelection);

    Observable<DataResult<EmptyResponse>> addFavoriteRequest(int titleId);

    Observable<DataResult<EmptyResponse>> removeFavoriteRequest(int titleId);

    /**
     * Emits the favourites available for transfer as a data result.
     */
    Observable<DataResult<FavoriteTransferList>> requestTitleTransferList();

    Observable<DataResult<TransferredFavorites>> transferFavoriteTitles();
}
