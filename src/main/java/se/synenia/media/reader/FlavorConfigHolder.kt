package se.synenia.media.reader

import se.synenia.media.reader.app.BuildConfig
import se.synenia.media.reader.app.FlavorConfigBase
import unnamed.FlavorConfig

/**
 * The configuration of the flavor this build is made for (BuildConfig.FLAVOR).
 */
object FlavorConfigHolder {
    /**
     * Only the redirect scheme is overridden; everything else comes from FlavorConfigBase.
     */
    private val config: FlavorConfig = object : FlavorConfigBase() {
        override val authRedirectScheme: String = BuildConfig.AUTH_REDIRECT_SCHEME
    }

    @JvmStatic
    fun getFlavorConfig(): FlavorConfig = config

    /**
     * The same instance that getFlavorConfig returns, for field access from Java.
     */
    @JvmField
    val flavorConfig: FlavorConfig = config
}
