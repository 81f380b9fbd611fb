/*
 * Runs the titles overview screen through an Orbit container, and onAction routes each view action
 * to a private handler. ViewLoaded starts one combined subscription over the favorites-enabled
 * flag, the favorite titles and all titles, and its results are reduced into TitleOverviewState.
 * Icon clicks toggle a title's favorite through TitleManager, Retry asks it to load titles again,
 * and title clicks post an open-page side effect. Every Rx subscription is bound with autoDispose
 * to the scope that requestScope returns.
 */
package se.synenia.media.reader.screens.titlesoverview

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import autodispose2.autoDispose
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.CompletableSource
import autodispose2.lifecycle.LifecycleScopes
import kotlinx.coroutines.CoroutineScope
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.domain.model.Title
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.event.net.autoDetermineNoInternetCause
import se.synenia.media.reader.mvi.MviViewModel
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl

class TitlesOverviewViewModel(application: Application,
                              val titleManager: TitleManager = TitleManagerImpl.getInstance(),
                              val appConfigurationManager: AppConfigurationManager = AppConfigurationManager.getInstance()) :
        MviViewModel<TitleOverviewState, TitleOverviewSideEffect, TitlesOverviewViewAction>(application) {

    /**
     * Starts with an empty title list until the first combined emission reaches updateTitles.
     */
    override val container: Container<TitleOverviewState, TitleOverviewSideEffect> =
        container(TitleOverviewState(emptyList()))

    /**
     * Pairs a title with its favorite flag as it was when the list was built, and also serves as
     * the click token stored in Favorite.FavoriteData.
     */
    data class TitleWithFavorite(val title: Title, val isFavorite: Boolean)
    override fun requestScope(): CompletableSource = LifecycleScopes.resolveScopeFromLifecycle(this)

    override fun onAction(action: TitlesOverviewViewAction) {
        when(action) {
            // Each ViewLoaded starts another combined subscription, and earlier ones stay live
            // until the autoDispose scope ends.
            TitlesOverviewViewAction.ViewLoaded -> loadData()
            is TitlesOverviewViewAction.TitleClickedLoaded -> openTitlePage(action.titleId)
            is TitlesOverviewViewAction.Retry -> reloadTitles()
            is TitlesOverviewViewAction.IconClick -> iconClick(action.itemId, action.token)
            is TitlesOverviewViewAction.LaunchTitlePageRequest -> openTitlePage(action.titleId)
        }
    }

    private fun iconClick(itemId: Long, token: Any?) {
        // Only a TitleWithFavorite token is acted on, and any other token, including null, is
        // ignored.
        when (token) {
            is TitleWithFavorite -> {
                // The flag is the captured state, so true removes the favorite and false adds it.
                val flow = if(token.isFavorite) {
                    titleManager.removeFavorite(token.title.id)
                } else {
                    titleManager.addFavorite(token.title.id)
                }
                // Subscribing runs the request, and its result is discarded, so the screen changes
                // only through the streams combined in loadData.
                flow.autoDispose(this).subscribe()
            }
        }
    }

    private fun reloadTitles() {
        // Nothing is read from this call here, and titles reach the screen only via observeTitles
        // in loadData.
        titleManager.loadTitles().autoDispose(this).subscribe()
    }

    override val logTag = "TitlesOverviewViewModel"
    /**
     * create ignores modelClass and always returns a TitlesOverviewViewModel, cast unchecked to T.
     */
    class TitlesOverviewViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TitlesOverviewViewModel(application) as T
    }

    private fun openTitlePage(titleId: Int) = intent {
        // Navigation is sent as a side effect and leaves the state untouched.
        postSideEffect(TitleOverviewSideEffect.OpenTitlePageEffect(titleId))
    }

    private fun loadData() {
        // combineLatest emits only after all three streams have emitted at least once, and then
        // again whenever any one of them emits, using the latest value of each.
        Observable.combineLatest(
            appConfigurationManager.favoritesEnabledStream,
            titleManager.favoriteTitlesStream(),
            titleManager.observeTitles()) { favoritesEnabled: Boolean, favorites: TitleManager.FavoriteTitles, titles: List<Title> ->
                Pair(titles.filter { it.isEnabledInTitlePages() }.map {
                    // Suppose titles have ids 3, 5 and 7, title 7 is not enabled in title pages,
                    // and the favorites hold 5. Then this yields (3, false) and (5, true).
                    TitleWithFavorite(it, favorites.isFavorite(it.id))
                }, favoritesEnabled)
            }
            .autoDispose(this)
            .subscribe { (titles, favoritesEnabled) ->
                updateTitles(titles.toList(), favoritesEnabled)
            }
    }

    private fun updateTitles(titles: List<TitleWithFavorite>, supportsFavorites: Boolean) = intent {
        reduce {
            // An empty filtered list is treated as a possible connectivity problem, so the cause
            // is looked up. A non-empty list sets the error back to null.
            val noInternetCause = if (titles.isEmpty()) autoDetermineNoInternetCause() else null
            state.copy(
                titles = titles.map {
                    // When favorites are disabled, every row gets Favorite.NoFavorite, and the
                    // favorite flag is dropped even for titles that are favorites.
                    OverviewTitle(
                        titleId = it.title.id,
                        displayName = it.title.name!!,
                        thumbnail = it.title.thumbnail,
                        favorite = if (supportsFavorites) Favorite.FavoriteData(it.isFavorite, TitleWithFavorite(it.title, it.isFavorite)) else Favorite.NoFavorite
                    )
                },
                error = noInternetCause
            )
        }
    }
}
