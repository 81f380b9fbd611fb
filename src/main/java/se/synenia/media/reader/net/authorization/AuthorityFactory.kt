/*
 * Keeps the one process-wide authority that handles login and logout, chosen from the auth module
 * in the app configuration. getAuthority builds it from the application's configuration on first
 * use. Either update overload replaces it, so callers that fetch it again get the new one. An
 * error result, a missing auth module, or a Spid module with no custom authority all give
 * NoAuthority.
 */
package se.synenia.media.reader.net.authorization

import kotlin.jvm.JvmStatic
import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.AppConfigResult
import se.synenia.domain.model.NoAuthModule
import se.synenia.domain.model.OAuth2AuthorizationCode
import se.synenia.domain.model.Spid
import se.synenia.domain.model.UserPass
import se.synenia.media.reader.AuthModuleFactory
import se.synenia.media.reader.activity.SyneniaReaderApplication

object AuthorityFactory {
    @JvmStatic
    fun getAuthority(): AuthorityBase {
        // False only until the first update, so the application's configuration is read at most
        // once here.
        if (!::authority.isInitialized)
            updateAuthorityFromConfig(SyneniaReaderApplication.getAppConfig())

        return authority
    }

    @JvmStatic
    fun updateAuthorityFromConfig(appConfigResult: AppConfigResult) {
        updateAuthorityFromConfig(when (appConfigResult) {
            is AppConfigResult.Success -> appConfigResult.appConfig
            is AppConfigResult.Error -> null
        })
    }

    @JvmStatic
    fun updateAuthorityFromConfig(config: AppConfig?) {
        // Every call builds a new instance, even for an unchanged configuration, so state held on
        // an instance is lost; OAuthAuthority keeps its state value in its companion object for
        // this reason.
        authority = when (val auth = config?.auth) {
            is UserPass -> PrenlyAuthority()
            is OAuth2AuthorizationCode -> OAuthAuthority(auth)
            is Spid -> AuthModuleFactory.getCustomAuthority(auth) ?: NoAuthority()
            is NoAuthModule -> NoAuthority()
            null -> NoAuthority()
        }
    }

    private lateinit var authority: AuthorityBase
}
