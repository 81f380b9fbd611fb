/*
 * Supplies a default for each FlavorConfig property it declares, so a concrete flavor subclass
 * only overrides the settings that differ; being abstract, it cannot be created on its own.
 */
package se.synenia.media.reader.app

import unnamed.AnalyticsReporterConfiguration
import unnamed.FlavorConfig

abstract class FlavorConfigBase : FlavorConfig {
    override val contentUrlOverride: String? = null
    override val privacyPolicyUrlToOverride: String? = null
    override val shouldClearIssues: Boolean = false
    override val showVoiceSelectPage: Boolean = false
    override val isTtsEnabledByDefault: Boolean = true
    override val defaultTtsVoice: String = "default"
    override val useCmp = true
    override val schibstedAccountSDKRedirectURI: String = ""
    /**
     * The redirect scheme, host, base path and the login, logout and logout-error suffixes are
     * kept as separate defaults, so a flavor can change one piece without restating the others.
     */
    override val authRedirectScheme: String = "air.example.newsreader"
    override val authRedirectHost: String = "auth"
    override val authRedirectBasePath: String = "/oauth2-authorization-code"
    override val authRedirectLoginPathSuffix: String = "login-with-code"
    override val authRedirectLogoutPathSuffix: String = "logout"
    override val authRedirectLogoutErrorPathSuffix: String = "logout-error"
    override val versionCode: Int = 2022021573
    override val versionName: String = "11.13.1"
    override val appName: String = "example_newsreader"
    override val appVariant: String = "standardAuthPrenlyPushProviderDidomiCmpSystemvoiceFirebaseReporting"
    /**
     * By default there is exactly one reporter configuration, built with its no-argument
     * constructor.
     */
    override val analyticsReporterConfigurations: List<AnalyticsReporterConfiguration> = listOf(
        AnalyticsReporterConfiguration()
    )
}
