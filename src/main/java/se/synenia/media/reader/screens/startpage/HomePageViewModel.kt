/*
 * Turns the app configuration and the user's title state into a single HomePageModel for the start
 * page and publishes it as LiveData, along with a one-time event that hides the loading indicator.
 * Four streams are combined once in init, but nothing runs until subscribeForHomePageUiState is
 * called. The resulting subscription is stored so that repeated calls don't stack up and so that
 * onCleared can dispose it. If the configuration fails, the model that is already shown is kept.
 */
package se.synenia.media.reader.screens.startpage

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.LiveData

import se.synenia.domain.model.AppConfigResult
import se.synenia.media.reader.activity.calculateStartPageWithTitlesChecksum
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.screens.startpage.model.HomePageModel
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.media.reader.utils.UiOneTimeEvent

import timber.log.Timber
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import autodispose2.lifecycle.LifecycleScopes

class HomePageViewModel(application: Application) : AutoDisposeViewModel(application) {

    /**
     * Non-null only while a subscription to homePageStateObservable exists or has just ended.
     */
    private var uiStateSubscription: Disposable? = null

    private val appConfigurationManager: AppConfigurationManager = AppConfigurationManager.getInstance()
    private val titleManager: TitleManager = TitleManagerImpl.getInstance()

    /**
     * Seeded with a default model so that observers and the Error branch always have a value
     * before the first emission.
     */
    private val uiModel = MutableLiveData<HomePageModel>(HomePageModel())

    private val uiEvents = MutableLiveData<HideLoadingEvent>()

    data class HideLoadingEvent(val shouldReset: Boolean) : UiOneTimeEvent<Boolean>(shouldReset)

    private val homePageStateObservable: Observable<HomePageModel>

    init {
        // combineLatest waits until all four sources have emitted once, then emits again on any
        // change; the titles value itself is ignored and only acts as a trigger.
        homePageStateObservable = Observable.combineLatest(
            appConfigurationManager.observeAppConfiguration,
            titleManager.observeTitles(),
            titleManager.favoriteTitlesStream(),
            titleManager.observeUserTitle(),
            { config, _, favouriteTitles, userPreferredTitle ->
                appConfigResultToHomePageModel(config, favouriteTitles, userPreferredTitle)
            }
        )
            .observeOn(AndroidSchedulers.mainThread())
            // Every emitted model also hides the loading indicator.
            .doOnNext {
              uiEvents.postValue(HideLoadingEvent(true))
            }

            .hide()
    }

    /**
     * The AutoDispose scope is resolved from this ViewModel's own lifecycle.
     */
    override fun requestScope() = LifecycleScopes.resolveScopeFromLifecycle(this)

    @SuppressLint("AutoDispose")
    fun subscribeForHomePageUiState() {
        // Subscribes only when no live subscription exists, so calling this twice leaves one
        // subscription, while a call after disposal or after an error subscribes again.
        if (uiStateSubscription == null || uiStateSubscription!!.isDisposed) {
            // setValue is safe here because observeOn moved emissions to the main thread; an error
            // is only logged and ends the stream.
            uiStateSubscription = homePageStateObservable.subscribe(
                    { uiModel.setValue(it) }, { Timber.e("") })
        }
    }

    private fun appConfigResultToHomePageModel(
            appConfigResult: AppConfigResult,
            favouriteTitles: TitleManager.FavoriteTitles,
            userPreferredTitle: UserTitleSelection
    ): HomePageModel =
            when (appConfigResult) {
                is AppConfigResult.Success -> with(appConfigResult.appConfig) {
                    // The second checksum combines the home tab checksum with the favourite title
                    // ids, so it changes when either of them changes.
                    HomePageModel(
                            startPageData = startPage,
                            startPageChecksum = homeTabChecksum,
                            startPageWithTitlesChecksum = calculateStartPageWithTitlesChecksum(homeTabChecksum, favouriteTitles.favoriteTitleIds),
                            userPreferredTitle = userPreferredTitle
                    )
                }
                is AppConfigResult.Error -> uiModel.value ?: HomePageModel()
            }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops further emissions into uiModel after the ViewModel is gone, and nulling
        // the field resets the guard used in subscribeForHomePageUiState.
        if (uiStateSubscription != null && !uiStateSubscription!!.isDisposed) {
            uiStateSubscription?.dispose()
            uiStateSubscription = null
        }
    }

    fun uiData(): LiveData<HomePageModel> = uiModel
    fun uiEvents(): LiveData<HideLoadingEvent> = uiEvents
}
