/*
 * Builds the favorites screen's list of titles and responds to that screen's actions. On
 * ViewLoaded, loadData joins three streams: the favorites-enabled flag, the favorite ids and all
 * titles. updateTitles then turns each joined result into OverviewTitle rows in the Orbit
 * container state. Title clicks become a navigation side effect, while Retry and icon clicks only
 * call TitleManager, so the screen refreshes only through those joined streams. Rx subscriptions
 * are bound to this view model through autoDispose.
 */
package se.synenia.media.reader.screens.mycontent.favorites

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import autodispose2.autoDispose
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.CompletableSource
import autodispose2.lifecycle.LifecycleScopes
import kotlinx.coroutines.CoroutineScope
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.domain.model.Title
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.mvi.MviViewModel
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl

class FavoritesViewModel(
    application: Application,
    val titleManager: TitleManager = TitleManagerImpl.getInstance(),
    val appConfigurationManager: AppConfigurationManager = AppConfigurationManager.getInstance(),
) : MviViewModel<FavoritesState, FavoritesSideEffect, FavoritesViewAction>(application) {
    /**
     * The list stays empty until each of the three streams in loadData has emitted.
     */
    override val container = container<FavoritesState, FavoritesSideEffect>(
        initialState = FavoritesState(emptyList())
    )

    override fun requestScope(): CompletableSource = LifecycleScopes.resolveScopeFromLifecycle(this)
    override val logTag = "TitlesOverviewViewModel"

    override fun onAction(action: FavoritesViewAction) {
        when (action) {
            FavoritesViewAction.ViewLoaded -> loadData()
            is FavoritesViewAction.TitleClickedLoaded -> openTitlePage(action.titleId)
            is FavoritesViewAction.Retry -> reloadTitles()
            is FavoritesViewAction.LaunchTitlePageRequest -> openTitlePage(action.titleId)
            is FavoritesViewAction.IconClick -> iconClick(action.itemId, action.token)
        }
    }

    private fun iconClick(itemId: Long, token: Any?) {
        // Only a TitleWithFavorite token, as built in updateTitles, can toggle a favorite; any
        // other token is ignored. A title already marked as a favorite is removed, and any other
        // title is added.
        if (token !is TitleWithFavorite) return
        val request = if (token.isFavorite) titleManager.removeFavorite(token.title.id)
        else titleManager.addFavorite(token.title.id)
        request.autoDispose(this).subscribe()
    }

    // Keeps only enabled favorite titles, paired with whether favorites are enabled at all.
    private fun loadData() {
        // combineLatest waits for each source to emit once, then reruns the mapping when any
        // source changes, so a new favorite set or title list rebuilds the whole list.
        Observable.combineLatest(
            appConfigurationManager.favoritesEnabledStream,
            titleManager.favoriteTitlesStream(),
            titleManager.observeTitles(),
        ) { hasFavoritesFeature: Boolean, favoriteIds: TitleManager.FavoriteTitles, titles: List<Title> ->
            val filtered = titles
                .filter { it.isEnabledInTitlePages() && favoriteIds.isFavorite(it.id) }
                .map { TitleWithFavorite(it, favoriteIds.isFavorite(it.id)) }
            filtered to hasFavoritesFeature
        }.autoDispose(this).subscribe { (titles, hasFavoritesFeature) ->
            updateTitles(titles.toList(), hasFavoritesFeature)
        }
    }

    /**
     * Navigation is sent as a one-off side effect, not stored in state.
     */
    private fun openTitlePage(titleId: Int) = intent {
        postSideEffect(FavoritesSideEffect.OpenTitlePageEffect(titleId))
    }

    private fun reloadTitles() {
        // The result is dropped; rows change only when the streams in loadData emit.
        titleManager.loadTitles().autoDispose(this).subscribe()
    }

    private fun updateTitles(titles: List<TitleWithFavorite>, supportsFavorites: Boolean) = intent {
        reduce {
            val overviewTitles = titles.map { titleWithFavorites ->
                val (title, isFavorite) = titleWithFavorites
                // With favorites off, every row gets NoFavorite. Otherwise the row carries the
                // same pair that iconClick accepts as its token.
                val favorite = if (supportsFavorites) {
                    Favorite.FavoriteData(isFavorite, TitleWithFavorite(title, isFavorite))
                } else {
                    Favorite.NoFavorite
                }
                OverviewTitle(
                    titleId = title.id,
                    displayName = title.name!!,
                    thumbnail = title.thumbnail,
                    favorite = favorite,
                )
            }
            // copy replaces the state's first property with the new rows.
            state.copy(overviewTitles)
        }
    }

    data class TitleWithFavorite(val title: Title, val isFavorite: Boolean)

    class TitlesOverviewViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked: every request gets a FavoritesViewModel with the default
         * managers.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return FavoritesViewModel(application) as T
        }
    }
}
