/*
 * Builds the Koin module for AppModule by merging three other modules with its own definitions.
 * Shared services are singletons bound to their interfaces, the ReplicaViewModel is made fresh per
 * request, and the TouchEventDispatcher lives in a ReplicaActivity scope. With createdAtStart
 * false, nothing is built until something first asks for it.
 */
package org.koin.ksp.generated

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import se.synenia.domain.account.service.UserDataProvider
import se.synenia.media.reader.account.service.PrenlyUserDataProvider
import se.synenia.media.reader.account.service.PrenlyUserManagerProvider
import se.synenia.media.reader.ads.AdsManager
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.consentmanagement.di.module.MainCmpKoinModule
import se.synenia.media.reader.di.module.AppModule
import se.synenia.media.reader.di.module.LegacyModule
import se.synenia.media.reader.replica.screens.ReplicaActivity
import se.synenia.media.reader.replica.screens.ReplicaViewModel
import se.synenia.media.reader.replica.screens.state.ReplicaScreenActionProcessor
import se.synenia.media.reader.replica.screens.state.ReplicaScreenActionProcessorImpl
import se.synenia.media.reader.replica.usecase.DownloadIssueUseCase
import se.synenia.media.reader.replica.usecase.DownloadIssueUseCaseImpl
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.touch_dispatcher.TouchEventDispatcher
import se.synenia.media.reader.utils.ArticleFragmentStorage
import se.synenia.media.reader.utils.DefaultArticleFragmentStorage
import se.synenia.repository.di.module.RepositoryKoinModule
import unnamed.UserManagerProvider

public val se_synenia_media_reader_di_module_AppModule: Module = module(createdAtStart = false) {
  // These included modules load together with this one, so their definitions can serve the get
  // calls below.
  includes(LegacyModule().module, MainCmpKoinModule().module, RepositoryKoinModule().module)
  // This single AppModule instance is captured by the scoped definition, so every activity scope
  // calls the same object.
  val m = AppModule()
  // The bind makes this same instance resolvable as UserDataProvider as well.
  single<PrenlyUserDataProvider> {
    PrenlyUserDataProvider()
  } bind UserDataProvider::class
  single<PrenlyUserManagerProvider> {
    PrenlyUserManagerProvider()
  } bind UserManagerProvider::class
  single<ReplicaScreenActionProcessorImpl> {
    // get<DownloadIssueUseCase>() resolves through the bind at the DownloadIssueUseCaseImpl
    // definition, so this receives that singleton.
    ReplicaScreenActionProcessorImpl(context = get<Context>(), adsManager =
        get<AdsManager>(), downloadIssue = get<DownloadIssueUseCase>(),
        appConfigManager = get<AppConfigurationManager>())
  } bind ReplicaScreenActionProcessor::class
  single<DownloadIssueUseCaseImpl> {
    DownloadIssueUseCaseImpl(eventBus = get<EventBus>())
  } bind DownloadIssueUseCase::class
  single<DefaultArticleFragmentStorage> {
    DefaultArticleFragmentStorage()
  } bind ArticleFragmentStorage::class
  // Each request yields a new ViewModel; the caller must pass ReplicaViewModel.Params as a
  // parameter, or mp.get cannot resolve it.
  factory<ReplicaViewModel> { mp ->
      ReplicaViewModel(savedStateHandle = get<SavedStateHandle>(), params =
      mp.get<ReplicaViewModel.Params>(), stateProcessor =
      get<ReplicaScreenActionProcessor>()) }
  scope<ReplicaActivity> {
    // Each ReplicaActivity scope gets its own dispatcher, which is dropped when that scope closes.
    scoped<TouchEventDispatcher> {
      m.replicaActivityTouchEventDispatcher(context = get<Context>())
    } bind TouchEventDispatcher::class
  }
}

/**
 * Every access returns the same Module value.
 */
public val AppModule.module: Module
  get() = se_synenia_media_reader_di_module_AppModule
