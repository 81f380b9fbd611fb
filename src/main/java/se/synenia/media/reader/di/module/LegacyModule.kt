/*
 * Registers Koin singletons for the app's older services. Most providers hand out an existing
 * process-wide object or shared instance and run its init or setup call inside the provider.
 * Providers marked createdAtStart run when Koin starts; the rest run the first time something
 * injects them. A lazy provider can still be built at startup when an eager one depends on it.
 * Each provider runs at most once per Koin context, so the init calls inside them also run once
 * per context.
 */
package se.synenia.media.reader.di.module

import android.app.Application
import android.content.Context

import org.koin.core.annotation.Module
import org.koin.core.annotation.Singleton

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

@Module
class LegacyModule {

    /**
     * Reuses the process-wide TtsManager. The voice and preferences are set on every run, but a
     * TtsService is built and started only when none is attached yet, so a manager that already
     * has a service never gets a second one.
     */
    @Singleton(createdAtStart = true)
    internal fun ttsManager(
        context: Context,
        cfg: ApplicationVariantConfiguration
    ): TtsManager {
        val vf = TtsManager.getInstance()

        vf.voice = ApplicationVariantConfiguration.defaultTtsVoice
        // The speech settings are kept in a private SharedPreferences file named text_to_speech.
        vf.preferences = context.getSharedPreferences("text_to_speech", Context.MODE_PRIVATE)

        if (vf.service == null) {
            val service = TtsService(
                context,
                AudioPlayer(context),
                TtsRetryHandler(vf, context, 20),
                false
            )
            // The listener is registered before start is called, so it is already attached when
            // the service begins running.
            service.addVoiceConfigurationListener(VoiceConfigurationListener(vf))
            service.start(TtsStartCallback())

            // The service is attached only after start has been called on it; the null check above
            // relies on this field.
            vf.service = service
        }

        return vf
    }

    /**
     * Built on first injection. It combines a router API, database storage stamped by the system
     * clock, and a loader that reads ad availability from the app configuration manager.
     */
    @Singleton
    internal fun adsManager(appConfigurationManager: AppConfigurationManager): AdsManager = AdsManager(AdsRouterApi(),
        AdsDbStorage(SystemTimeManager()),
        AppConfigHasAdsLoader(appConfigurationManager)
    )

    /**
     * Returns the Analytics object itself after initialising it with the variant's reporter
     * configurations, eagerly at startup.
     */
    @Singleton(createdAtStart = true)
    internal fun analytics(
        application: Application,
        cfg: ApplicationVariantConfiguration
    ): Analytics = Analytics.also { Analytics.init(application, ApplicationVariantConfiguration.analyticsReporterConfigurations) }

    @Singleton(createdAtStart = true)
    fun appConfigurationManager(): AppConfigurationManager = AppConfigurationManager.getInstance()

    @Singleton
    fun appUpdateManager(appConfigurationManager: AppConfigurationManager): AppUpdateManager =
        SyneniaUpdateManager(SyneniaUpdateManagerStorage(), appConfigurationManager)

    /**
     * Registers the configuration object itself, so other providers such as ttsManager can receive
     * it by injection.
     */
    @Singleton
    internal fun applicationVariantConfiguration(): ApplicationVariantConfiguration = ApplicationVariantConfiguration

    @Singleton
    fun archiveFilterManager(): ArchiveFilterManager = ArchiveFilterManagerImpl()

    @Singleton
    fun authorityFactory(): AuthorityFactory = AuthorityFactory

    /**
     * The consent holder object is initialised with the application at startup and then returned
     * as the singleton.
     */
    @Singleton(createdAtStart = true)
    fun consentManagementModuleHolder(application: Application): ConsentManagementModuleHolder =
        ConsentManagementModuleHolder.also { it.init(application) }

    @Singleton(createdAtStart = true)
    fun crashlytics(): Crashlytics = Crashlytics.also { Crashlytics.init() }

    @Singleton
    fun eventBus(): EventBus = EventBus.getDefault()

    /**
     * Runs setup on the shared issue manager instance eagerly at startup.
     */
    @Singleton(createdAtStart = true)
    fun prenlyIssueManager(): PrenlyIssueManager = PrenlyIssueManager.getInstance().also { it.setup() }

    /**
     * Because this provider is eager and needs Repository, resolving it at startup also builds the
     * lazy repository singleton. The dispatcher then gets its application onCreate initialisation.
     */
    @Singleton(createdAtStart = true)
    fun pushMessagesDispatcher(application: Application, repository: Repository):PushMessagesDispatcher =
        PushDispatcherInstanceHolder.pushMessagesDispatcher(repository).also { it.onApplicationOnCreateInit(application) }

    @Singleton(createdAtStart = true)
    fun renderCache(context: Context): RenderCache =
        RenderCache.instance.also { it.init(context) }

    /**
     * Not marked createdAtStart itself, but it is built at startup anyway because
     * pushMessagesDispatcher and titleManager depend on it.
     */
    @Singleton
    fun repository(): Repository =  RepositoryFactory.obtainRepo()

    /**
     * The shared title manager is set up once with preference storage, an automatic download
     * manager and a title API backed by the injected repository.
     */
    @Singleton(createdAtStart = true)
    fun titleManager(context: Context, repository: Repository): TitleManager =
        TitleManagerImpl.getInstance().also {
            it.setup(
                TitleStoragePreferences(context),
                AutomaticDownloadManagerImpl(AutomaticDownloadPreferenceStorage()),
                TitleApiImpl(repository)
            )
        }

    /**
     * Creates a new DeviceUuidFactory from the context on first injection; later injections reuse
     * that one instance.
     */
    @Singleton
    fun uuiFactory(context: Context): DeviceUuidFactory = DeviceUuidFactory(context)
}
