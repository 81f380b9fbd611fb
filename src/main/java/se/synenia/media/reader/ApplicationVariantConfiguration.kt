package se.synenia.media.reader

import se.synenia.media.reader.app.BuildConfig
import unnamed.AnalyticsReporterConfiguration

/**
 * The values of this build's variant that the code reads. The content server's address can be
 * pointed elsewhere with the JVM system property `reader.contentUrl`; without it the flavor's
 * override (none by default) applies.
 */
object ApplicationVariantConfiguration {
    /**
     * Read once on first use of this object; every field below is fixed from then on.
     */
    private val flavor = FlavorConfigHolder.getFlavorConfig()

    /**
     * The system property wins over the flavor value; later changes to it are not seen.
     */
    @JvmField
    val contentUrlOverride: String? = System.getProperty("reader.contentUrl") ?: flavor.contentUrlOverride

    @JvmField
    val privacyPolicyUrlToOverride: String? = flavor.privacyPolicyUrlToOverride

    /**
     * The client id is this build's application id.
     */
    @JvmField
    val clientId: String = BuildConfig.APPLICATION_ID

    @JvmField
    val clientSecret: String = BuildConfig.FLAVOR

    @JvmField
    val shouldClearIssues: Boolean = flavor.shouldClearIssues

    @JvmField
    val isTtsEnabledByDefault: Boolean = flavor.isTtsEnabledByDefault

    @JvmField
    val defaultTtsVoice: String = flavor.defaultTtsVoice

    @JvmField
    val authRedirectScheme: String = flavor.authRedirectScheme

    @JvmField
    val authRedirectHost: String = flavor.authRedirectHost

    @JvmField
    val authRedirectBasePath: String = flavor.authRedirectBasePath

    @JvmField
    val authRedirectLoginPathSuffix: String = flavor.authRedirectLoginPathSuffix

    @JvmField
    val authRedirectLogoutPathSuffix: String = flavor.authRedirectLogoutPathSuffix

    @JvmField
    val authRedirectLogoutErrorPathSuffix: String = flavor.authRedirectLogoutErrorPathSuffix

    @JvmField
    val analyticsReporterConfigurations: List<AnalyticsReporterConfiguration> =
        flavor.analyticsReporterConfigurations
}
