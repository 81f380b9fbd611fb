/*
 * Manages the app's titles, the user's chosen title and favorite titles by combining a remote
 * TitleApi, a persistent TitleStorage and the process-wide TitleCache. Title lists fetched from
 * the API are written to the cache and to storage. Cache change listeners feed titlesFlow, which
 * every title-observing method builds on. Favorites change locally before their network request
 * and are reverted when it fails or reports no success. An instance from getInstance needs setup
 * before use, because the private constructor leaves storage, api and the download manager unset.
 */
package se.synenia.media.reader.titlemanager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.synenia.domain.model.FavoriteTransferList;
import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.TransferredFavorites;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManager;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.reporting.Analytics;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.titlemanager.api.TitleApi;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.titlemanager.storage.TitleStorage;
import se.synenia.media.reader.utils.TitleUtils;

import io.reactivex.rxjava3.core.Observable;
import timber.log.Timber;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class TitleManagerImpl implements TitleManager {
    /**
     * Lazily created by getInstance and shared by every caller of it.
     */
    private static TitleManagerImpl instance;
    private TitleApi       api;
    private TitleStorage   storage;
    private AutomaticDownloadManager automaticDownloadManager;

    // Emits the cached titles, then every change reported by the title cache
    private final Observable<List<Title>> titlesFlow = Observable.create(emitter -> {
        if (!emitter.isDisposed()) {
            ArrayList<Title> titles = new ArrayList<>(TitleCache.getTitles().values());
            if (!titles.isEmpty()) {
                TitleUtils.sortTitles(titles);
            } else {
                titles = new ArrayList<>();
            }
            emitter.onNext(titles);
        }
        TitleCache.TitlesChangeListener listener = changedTitles -> {
            if (!emitter.isDisposed()) {
                // Sorts the list passed by the cache in place before emitting it.
                TitleUtils.sortTitles(changedTitles);
                emitter.onNext(changedTitles);
            }
        };
        TitleCache.addListener(listener);
        // Disposing a subscription detaches its listener, so cache updates stop reaching it.
        emitter.setCancellable(() -> TitleCache.removeListener(listener));
    });

    /**
     * Built from storage's favorite id stream, so it stays null until storage is supplied through
     * setup or the first public constructor.
     */
    private Observable<FavoriteTitles> favoritesStream;

    // Prevent direct instantiation
    private TitleManagerImpl() {}

    /**
     * Injects the dependencies into the singleton from getInstance.
     */
    public void setup(TitleStorage storage, AutomaticDownloadManager automaticDownloadManager, TitleApi api) {
        this.storage = storage;
        this.automaticDownloadManager = automaticDownloadManager;
        this.api = api;

        favoritesStream = storage.favoritesStream()
                .map(favoriteIds -> new FavoriteTitles(new ArrayList<>(favoriteIds)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public TitleManagerImpl(TitleStorage storage, AutomaticDownloadManager automaticDownloadManager, TitleApi api) {
        this.storage = storage;
        this.automaticDownloadManager = automaticDownloadManager;
        this.api = api;

        favoritesStream = storage.favoritesStream()
                .map(favoriteIds -> new FavoriteTitles(new ArrayList<>(favoriteIds)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized TitleManagerImpl getInstance() {
        if (instance == null) {
            instance = new TitleManagerImpl();
        }
        return instance;
    }

    /**
     * Unlike the other public constructor, this one takes the API before the download manager and
     * does not build favoritesStream.
     */
    public TitleManagerImpl(TitleStorage mockStorage, TitleApi api, AutomaticDownloadManager automaticDownloadManager) {
        this.storage = mockStorage;
        this.api = api;
        this.automaticDownloadManager = automaticDownloadManager;
    }

    @Override
    public void clearData() {
        // Only the title selection is reset; favorites and cached titles are kept.
        storage.setUserTitle(new UserTitleSelection.NotSelected());
    }


    @Override
    public FavoriteTitles favoriteTitles() {
        // Copies the stored set into a list, so FavoriteTitles never holds the storage object
        // itself.
        List<Integer> favoriteTitleArray = new ArrayList<>(storage.getFavoriteTitles());
        return new FavoriteTitles(favoriteTitleArray);
    }

    @Override
    public Set<Integer> favoriteTitlesIds() {
        return storage.getFavoriteTitles();
    }


    @Override
    public Observable<FavoriteTitles> favoriteTitlesStream() {
        return favoritesStream;
    }

    @Override
    public void setLocalFavorites(List<Integer> favorites) {
        // The HashSet drops duplicates, so [3, 3, 5] is stored as {3, 5}.
        Set<Integer> cleanedList = new HashSet<>(favorites);
        storage.setFavoriteTitles(cleanedList);
    }

    @Override
    public Observable<DataResult<TransferredFavorites>> transferFavorites() {
        Observable<DataResult<TransferredFavorites>> observable = api.transferFavoriteTitles();

        // The favorites stored locally are replaced as a whole by the server's list, and only when
        // the result reports success.
        return observable.doOnNext(result -> {
            if (result.indicatesSuccess()) {
                storage.setFavoriteTitles(new HashSet<>(result.data.getTitleIds()));
            }
        });
    }

    @Override
    public Observable<DataResult<FavoriteTransferList>> getFavoritesTransferList() {
        return api.requestTitleTransferList();
    }


    @Override
    public Observable<List<Title>> observeTitles() {
        return titlesFlow;
    }

    @Override
    public Observable<List<Title>> observeUserPreferredTitleOptions() {
        // Keeps, per emission, only the titles marked as user-preferred options, in the order
        // titlesFlow sorted them.
        return titlesFlow.map(titles -> {
            ArrayList<Title> options = new ArrayList<>();
            for (Title title : titles) {
                if (title.isUserPreferredOption()) {
                    options.add(title);
                }
            }
            return options;
        });
    }

    @Override
    public Observable<UserTitleSelection> observeUserTitle() {
        // Each stored selection is checked against the current TitleCache before it is emitted.
        return storage.observeUserTitle().map(this::filterInvalidSelections);
    }

    @Override
    public UserTitleSelection getUserTitle() {
        UserTitleSelection selection = storage.getUserTitle();
        return filterInvalidSelections(selection);
    }

    @Override
    public Observable<DataResult<List<Title>>> loadTitles() {
        // Reloads titles for the current selection after it has been validated against the cache.
        return requestTitles(getUserTitle());
    }

    @Override
    public Observable<DataResult<List<Title>>> setUserTitle(UserTitleSelection selection) {
        Observable<DataResult<List<Title>>> observable = api.requestTitlesObservable(selection);

        // Side effects run only when the result carries data, so a failed result leaves storage,
        // selection and cache unchanged.
        return observable.doOnNext(result -> {
            List<Title> titles = result.getData();
            if (titles != null) {
                storage.saveTitleList(titles);
                storage.setUserTitle(selection);
                // Titles that do not appear in automatic downloads are taken out of the offline
                // set before it is registered again.
                Set<Integer> offlineTitles = automaticDownloadManager.getOfflineTitles();
                for (Title title : titles) {
                    if (!title.isVisibleInAutomaticDownloads()) {
                        offlineTitles.remove(title.getId());
                    }
                }
                automaticDownloadManager.registerAutomaticDownload(offlineTitles);
                // Updating the cache last makes any titlesFlow subscribers emit the new list.
                TitleCache.setTitles(titles);
            }
        });
    }

    @Override
    public Observable<Boolean> supportsUserSelectedTitle() {
        // Emits true as soon as any title in an emission is a user-preferred option, otherwise
        // false, once per titlesFlow emission.
        Observable<Boolean> hasPreferredOption = observeTitles().map(titles -> {
            for (Title title : titles) {
                if (title.isUserPreferredOption()) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        });
        return hasPreferredOption.hide();
    }

    public Observable<DataResult<List<Title>>> requestTitles(UserTitleSelection selection) {
        Observable<DataResult<List<Title>>> observable = api.requestTitlesObservable(selection);

        // Unlike setUserTitle, this path caches and saves the titles but leaves the stored
        // selection and automatic downloads unchanged.
        Observable<DataResult<List<Title>>> cachingFlow = observable.doOnNext(result -> {
            List<Title> titles = result.getData();
            if (titles != null) {
                TitleCache.setTitles(titles);
                storage.saveTitleList(titles);
            }
        });

        return cachingFlow.doOnError(error -> {
            if (error instanceof HttpError.AccessDeniedError) {
                // An access-denied error is broadcast on the event bus; the error still reaches
                // the subscriber because doOnError does not consume it.
                EventBus.getDefault().post(new AccessDeniedEvent(null, error.getMessage(), null));
            } else if (error instanceof IOException) {
                Timber.d("");
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<DataResult<EmptyResponse>> addFavorite(int titleId) {
        // Analytics is sent only when the title is cached, but the favorite is added either way.
        Title title = TitleCache.getTitle(titleId);
        if (title != null) {
            Analytics.sendFavoriteTitleAdd(title);
        }

        // Store the favorite locally first and roll it back if the request fails
        Observable<DataResult<EmptyResponse>> request = Observable.fromCallable(() -> {
            addLocalFavoriteTitle(titleId);
            return titleId;
        }).flatMap(id -> api.addFavoriteRequest(titleId), Integer.MAX_VALUE);

        // A non-success result or an error removes the id again, so local favorites match the
        // server's last confirmed state.
        return request.doOnNext(result -> {
            if (!result.indicatesSuccess()) {
                removeLocalFavoriteTitle(titleId);
            }
        }).doOnError(error -> removeLocalFavoriteTitle(titleId));
    }

    @Override
    public Observable<DataResult<EmptyResponse>> removeFavorite(int titleId) {
        Title title = TitleCache.getTitle(titleId);
        if (title != null) {
            Analytics.sendFavoriteTitleRemove(title);
        }

        // Remove the favorite locally first and restore it if the request fails
        Observable<DataResult<EmptyResponse>> request = Observable.fromCallable(() -> {
            removeLocalFavoriteTitle(titleId);
            return titleId;
        }).flatMap(id -> api.removeFavoriteRequest(titleId), Integer.MAX_VALUE);

        return request.doOnNext(result -> {
            if (!result.indicatesSuccess()) {
                addLocalFavoriteTitle(titleId);
            }
        }).doOnError(error -> addLocalFavoriteTitle(titleId));
    }

    /**
     * A SelectedTitle becomes NotSelected when its title is missing from the cache or is not a
     * preferred option; for example, id 7 with no cached title 7 yields NotSelected. Other
     * selection types pass through unchanged.
     */
    private UserTitleSelection filterInvalidSelections(UserTitleSelection selection) {
        if (UserTitleSelection.SelectedTitle.class.isInstance(selection)) {
            UserTitleSelection.SelectedTitle selectedTitle = (UserTitleSelection.SelectedTitle) selection;
            Title selected = TitleCache.getTitle(selectedTitle.titleId);
            if (selected == null || !selected.isUserPreferredOption()) {
                selection = new UserTitleSelection.NotSelected();
            }
        }
        return selection;
    }

    private void addLocalFavoriteTitle(int favoriteTitleId) {
        // The stored set is copied and written back rather than changed in place, and nothing is
        // written when the id is already present.
        Set<Integer> favoriteTitles = storage.getFavoriteTitles();
        if (!favoriteTitles.contains(favoriteTitleId)) {
            HashSet<Integer> newList = new HashSet<>(favoriteTitles);
            newList.add(favoriteTitleId);
            storage.setFavoriteTitles(newList);
        }
    }

    private void removeLocalFavoriteTitle(int favoriteTitleId) {
        Set<Integer> favoriteTitles = storage.getFavoriteTitles();
        // Writes only when the id is present, so removing an unknown id triggers no storage
        // update.
        if (favoriteTitles.contains(favoriteTitleId)) {
            HashSet<Integer> newList = new HashSet<>(favoriteTitles);
            newList.remove(favoriteTitleId);
            storage.setFavoriteTitles(newList);
        }
    }

}
