/*
 * Declares the Koin module through which one LegacyModule instance provides the app's shared
 * managers, each bound as a single per Koin container. Definitions marked createdAtStart are built
 * when Koin starts; the others wait until something first asks for their type. Dependencies are
 * pulled with get, so a definition's Context, Application, Repository,
 * ApplicationVariantConfiguration or AppConfigurationManager must be resolvable when it is built.
 * Context and Application are not declared here, so another definition must supply them.
 */
package org.koin.ksp.generated

import org.koin.core.module.Module
import org.koin.dsl.module
import se.synenia.media.reader.di.module.LegacyModule
import android.app.Application
import android.content.Context
import se.synenia.domain.model.Repository
import se.synenia.media.reader.ApplicationVariantConfiguration
import se.synenia.media.reader.ads.AdsManager
import se.synenia.media.reader.ads.api.AdsRouterApi
import se.synenia.media.reader.ads.hasadsloader.AppConfigHasAdsLoader
import se.synenia.media.reader.ads.storage.AdsDbStorage
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.appupdatemanager.AppUpdateManager
import se.synenia.media.reader.appupdatemanager.SyneniaUpdateManager
import se.synenia.media.reader.appupdatemanager.storage.SyneniaUpdateManagerStorage
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManager
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.pushmessages.PushDispatcherInstanceHolder
import se.synenia.media.reader.pushmessages.PushMessagesDispatcher
import se.synenia.media.reader.replica.renderer.cache.RenderCache
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.reporting.Crashlytics
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.time.SystemTimeManager
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.titlemanager.api.TitleApiImpl
import se.synenia.media.reader.titlemanager.storage.TitleStoragePreferences
import se.synenia.media.reader.utils.DeviceUuidFactory
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.tts.AudioPlayer
import se.synenia.tts.TtsService
import unnamed.TtsManager
import unnamed.TtsRetryHandler
import unnamed.TtsStartCallback
import unnamed.VoiceConfigurationListener

public val se_synenia_media_reader_di_module_LegacyModule: Module = module {
  // All definitions share this one instance, so every factory method is called on the same object.
  val moduleInstance = LegacyModule()
  // Built at start, and it needs ApplicationVariantConfiguration, which is lazy here, so Koin
  // creates that single at start too.
  single<TtsManager>(createdAtStart = true) { moduleInstance.ttsManager(context = get<Context>(), cfg = get<ApplicationVariantConfiguration>()) }
  single<AdsManager> { moduleInstance.adsManager(appConfigurationManager = get<AppConfigurationManager>()) }
  single<Analytics>(createdAtStart = true) { moduleInstance.analytics(application = get<Application>(), cfg = get<ApplicationVariantConfiguration>()) }
  // Eager, and also pulled in by AdsManager and AppUpdateManager, which get this same instance
  // rather than a new one.
  single<AppConfigurationManager>(createdAtStart = true) { moduleInstance.appConfigurationManager() }
  single<AppUpdateManager> { moduleInstance.appUpdateManager(appConfigurationManager = get<AppConfigurationManager>()) }
  single<ApplicationVariantConfiguration> { moduleInstance.applicationVariantConfiguration() }
  single<ArchiveFilterManager> { moduleInstance.archiveFilterManager() }
  single<AuthorityFactory> { moduleInstance.authorityFactory() }
  single<ConsentManagementModuleHolder>(createdAtStart = true) { moduleInstance.consentManagementModuleHolder(application = get<Application>()) }
  single<Crashlytics>(createdAtStart = true) { moduleInstance.crashlytics() }
  single<EventBus> { moduleInstance.eventBus() }
  single<PrenlyIssueManager>(createdAtStart = true) { moduleInstance.prenlyIssueManager() }
  // Eager, so Repository, though declared lazily below, is created at start through this
  // definition.
  single<PushMessagesDispatcher>(createdAtStart = true) { moduleInstance.pushMessagesDispatcher(application = get<Application>(), repository = get<Repository>()) }
  single<RenderCache>(createdAtStart = true) { moduleInstance.renderCache(context = get<Context>()) }
  // Declaration order does not matter: Koin resolves by type once the module is loaded, so
  // definitions above may already depend on this one.
  single<Repository> { moduleInstance.repository() }
  single<TitleManager>(createdAtStart = true) { moduleInstance.titleManager(context = get<Context>(), repository = get<Repository>()) }
  single<DeviceUuidFactory> { moduleInstance.uuiFactory(context = get<Context>()) }
}

/**
 * Returns the same Module object on every read, so loading it twice loads the same definitions.
 */
public val LegacyModule.module: Module
  get() = se_synenia_media_reader_di_module_LegacyModule
