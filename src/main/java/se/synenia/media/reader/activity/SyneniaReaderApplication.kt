/*
 * Application class that starts Koin dependency injection, runs any pending app migration, and
 * then passes each app configuration that arrives to the consent and sign-in handlers. Its
 * companion object holds process-wide static state that Java and Kotlin code reach without a
 * context: the application instance, the current activity, an app config that overrides the stored
 * one, and the current issue together with its context issue. Each value is exposed twice: as a
 * @JvmStatic function and as a Kotlin property whose JVM name is changed so the two signatures
 * don't clash.
 */
package se.synenia.media.reader.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.java.KoinJavaComponent
import org.koin.ksp.generated.module
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.Issue
import se.synenia.media.reader.ads.AdsManager
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.appupdatemanager.AppUpdateManager
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.di.module.AppModule
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.utils.DeviceUuidFactory

class SyneniaReaderApplication : Application() {

    /**
     * Resolved lazily from Koin on first access, so it can only be read after startKoin in
     * onCreate has run.
     */
    val adsManager: AdsManager by inject()
    private val appConfigurationManager: AppConfigurationManager by inject()
    private val appUpdateManager: AppUpdateManager by inject()

    override fun onCreate() {
        super.onCreate()
        // Set before Koin starts: eager singletons read the context in their constructors.
        app = this
        startKoin {
            androidContext(this@SyneniaReaderApplication)
            modules(AppModule().module)
        }
        // This is the first access of the lazily injected manager, so it must come after
        // startKoin; the migration runs before the configuration subscription is set up.
        appUpdateManager.migrateIfNeeded()
        // Each configuration that arrives picks the consent module and the sign-in authority.
        appConfigurationManager.observeAppConfiguration.subscribe { appConfigResult ->
            ConsentManagementModuleHolder.updateCmpModule(appConfigResult)
            AuthorityFactory.updateAuthorityFromConfig(appConfigResult)
        }
    }

    companion object {
        /**
         * Null until onCreate runs, so every getter below that uses app!! throws
         * NullPointerException if called before that.
         */
        private var app: SyneniaReaderApplication? = null
        private var activity: Activity? = null
        /**
         * Null means no config was set, and getAppConfig falls back to the locally stored one.
         */
        private var appConfiguration: AppConfig? = null
        private var issue: Issue? = null
        private var issueOfContext: Issue? = null

        @JvmStatic
        fun getInstance(): SyneniaReaderApplication = app!!

        @JvmStatic
        fun getContext(): Context = app!!

        @JvmStatic
        fun getCurrentActivity(): Activity? = activity

        @JvmStatic
        fun setCurrentActivity(currentActivity: Activity?) {
            activity = currentActivity
        }

        /**
         * Looks up DeviceUuidFactory in Koin on every call, so this needs Koin to be started.
         */
        @JvmStatic
        fun getDeviceUuidString(): String =
            KoinJavaComponent.get<DeviceUuidFactory>(DeviceUuidFactory::class.java).deviceUuid.toString()

        /**
         * The fallback result is not stored: until setAppConfig is called with a value, each call
         * reads the stored config again.
         */
        @JvmStatic
        fun getAppConfig(): AppConfig? = appConfiguration
            ?: AppConfigurationManager.getInstance().fetchOffline()

        /**
         * Passing null brings back the fallback to the locally stored config.
         */
        @JvmStatic
        fun setAppConfig(appConfig: AppConfig?) {
            appConfiguration = appConfig
        }

        /**
         * Both issues are replaced together; either may be null.
         */
        @JvmStatic
        fun setCurrentIssue(contextIssue: Issue?, currentIssue: Issue?) {
            issueOfContext = contextIssue
            issue = currentIssue
        }

        @JvmStatic
        fun getCurrentIssue(): Issue? = issue

        @JvmStatic
        fun getContextIssue(): Issue? = issueOfContext

        val instance: SyneniaReaderApplication
            @JvmName("instanceProperty") get() = app!!

        val context: Context
            @JvmName("contextProperty") get() = app!!

        /**
         * Delegates to getDeviceUuidString, so each read asks Koin again.
         */
        val deviceUuidString: String
            @JvmName("deviceUuidStringProperty") get() = getDeviceUuidString()

        /**
         * Getter and setter share one JVM name; they still differ by parameters, and the rename
         * avoids a clash with getCurrentActivity and setCurrentActivity.
         */
        var currentActivity: Activity?
            @JvmName("currentActivityProperty") get() = activity
            @JvmName("currentActivityProperty") set(value) {
                activity = value
            }
    }
}
