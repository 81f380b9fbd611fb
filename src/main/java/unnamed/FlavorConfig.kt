/*
 * Lists the settings each build flavor supplies: content and privacy URL overrides, issue
 * clearing, and text-to-speech defaults. It also covers consent use, login and logout redirect
 * parts, version data, app name and variant, and analytics reporters.
 */
package unnamed

/**
 * What a flavor of the app configures; FlavorConfigBase holds the defaults.
 */
interface FlavorConfig {
    val contentUrlOverride: String?
    val privacyPolicyUrlToOverride: String?
    val shouldClearIssues: Boolean
    val showVoiceSelectPage: Boolean
    val isTtsEnabledByDefault: Boolean
    val defaultTtsVoice: String
    val useCmp: Boolean
    val schibstedAccountSDKRedirectURI: String
    val authRedirectScheme: String
    val authRedirectHost: String
    val authRedirectBasePath: String
    val authRedirectLoginPathSuffix: String
    val authRedirectLogoutPathSuffix: String
    val authRedirectLogoutErrorPathSuffix: String
    val versionCode: Int
    val versionName: String
    val appName: String
    val appVariant: String
    /**
     * Each AnalyticsReporterConfiguration in this code sets its reporterType to the same fixed
     * value.
     */
    val analyticsReporterConfigurations: List<AnalyticsReporterConfiguration>
}
