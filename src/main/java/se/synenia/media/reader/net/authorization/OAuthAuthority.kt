/*
 * Runs an OAuth 2 authorization-code login and an external logout in a browser custom tab. login
 * renders the configured authorize URL template with the client id, redirect URI, scope and a
 * fresh random state, stores that state and opens the page. handleCodeFromRedirect takes the code
 * and state sent back to the redirect URI, checks the state, exchanges the code for a token and
 * passes the stored callback to loginSuccess. logout opens the configured logout page, or calls
 * logoutSuccess at once when none is configured. The pending callback is cleared after a token
 * exchange and when the login page cannot be opened.
 */
package se.synenia.media.reader.net.authorization

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import java.io.StringReader
import java.io.StringWriter
import java.net.URLEncoder
import java.security.SecureRandom
import se.synenia.domain.model.OAuth2AuthorizationCode
import se.synenia.media.reader.ApplicationVariantConfiguration
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.utils.DeviceUtils
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.media.reader.utils.SnackBarHelper
import com.samskivert.mustache.Template
import timber.log.Timber
import androidx.browser.customtabs.CustomTabsIntent
import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Escapers

class OAuthAuthority(private val auth: OAuth2AuthorizationCode) : AuthorityBase() {

    /**
     * Callback from the latest login call; it reaches loginSuccess only after a successful token
     * exchange.
     */
    private var onSuccess: Runnable? = null
    private val redirectUriBase = "${ApplicationVariantConfiguration.authRedirectScheme}://" +
        ApplicationVariantConfiguration.authRedirectHost + ApplicationVariantConfiguration.authRedirectBasePath
    /**
     * Sent both in the authorize request and with the code in the token request; OAuth 2 requires
     * the two values to match.
     */
    private val redirectUriLogin = "$redirectUriBase/${ApplicationVariantConfiguration.authRedirectLoginPathSuffix}"

    /**
     * Each value is URL-encoded before it is substituted, and a null scope becomes an empty value.
     * Every call makes a new state value.
     */
    private fun createLoginUriFromTemplate(oAuth2Config: OAuth2AuthorizationCode.Oauth2): Uri {
        val parameters = mapOf<String, String>(
            "OAUTH_CLIENT_ID" to URLEncoder.encode(oAuth2Config.clientId, "utf-8"),
            "OAUTH_REDIRECT_URI" to URLEncoder.encode(redirectUriLogin, "utf-8"),
            "OAUTH_SCOPE" to URLEncoder.encode((oAuth2Config.scope ?: ""), "utf-8"),
            "OAUTH_STATE" to URLEncoder.encode(generateStateValue(), "utf-8")
        )

        return createUriWithTemplate(oAuth2Config.authorizationEndpoint, parameters)
    }

    /**
     * Returns null when no external logout URL is configured, which logout treats as an immediate
     * successful logout.
     */
    private fun createLogoutUriFromTemplate(authConfig: OAuth2AuthorizationCode.Config): Uri? {
        return authConfig.externalLogoutUrl?.let {
            val logoutReturnUri =
                "$redirectUriBase/${ApplicationVariantConfiguration.authRedirectLogoutPathSuffix}"
            val logoutErrorUri =
                "$redirectUriBase/${ApplicationVariantConfiguration.authRedirectLogoutErrorPathSuffix}"
            val parameters = mapOf<String, String>(
                "OAUTH_CLIENT_ID" to URLEncoder.encode(authConfig.oauth2.clientId, "utf-8"),
                "OAUTH_LOGOUT_RETURN_URI" to URLEncoder.encode(logoutReturnUri, "utf-8"),
                "OAUTH_LOGOUT_ERROR_URI" to URLEncoder.encode(logoutErrorUri, "utf-8"),
                "OAUTH_STATE" to URLEncoder.encode(generateStateValue(), "utf-8")
            )

            createUriWithTemplate(it, parameters)
        }
    }

    private fun createUriWithTemplate(
        template: String,
        queryParams: Map<String, String>
    ): Uri = compileTemplate(template).run {
        StringWriter().let {
            execute(queryParams, it)
            Uri.parse(it.toString())
        }
    }

    /**
     * Escapers.NONE keeps the already URL-encoded values as they are instead of HTML-escaping
     * characters such as &.
     */
    private fun compileTemplate(authorizationEndpointTemplate: String): Template {
        return Mustache.compiler()
            .nullValue("")
            .withEscaper(Escapers.NONE)
            .compile(StringReader(authorizationEndpointTemplate))
    }

    /**
     * Random 32-character alphanumeric value sent as the OAuth `state` parameter.
     */
    private fun generateStateValue(): String {
        // Each of the 32 characters is drawn from 62 letters and digits, which gives about 190
        // bits of randomness (32 × log2 62 ≈ 32 × 5.95).
        val rnd = SecureRandom()
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val length = 32
        return (1..length).map { rnd.nextInt(chars.count()) }.map { chars[it] }
            .joinToString("")
    }

    /**
     * Shows nothing when the application context is null.
     */
    private fun displayErrorMessage(messageResourceId: Int) {
        SyneniaReaderApplication.getInstance()
            .applicationContext
            ?.let { SnackBarHelper.showSnackBar(it.getString(messageResourceId)) }
    }

    /**
     * Uses a package that supports custom tabs if there is one, else a browser package, else lets
     * the system choose. If launching fails, the pending callback is dropped and the matching
     * message is shown, so a later redirect cannot run it.
     */
    private fun launchCustomTabIntent(
        uri: Uri,
        application: SyneniaReaderApplication,
        activity: Activity,
        noBrowserMessage: String,
        failedMessage: String,
    ) {
        try {
            val customTabIntent = CustomTabsIntent.Builder().build().apply {
                // Asks the custom tab to hide its URL bar while the page scrolls.
                intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true)
            }

            DeviceUtils.getCustomTabsSupport(application.applicationContext).run {
                val packageToUse = supportingPackage ?: browserPackage
                if (packageToUse != null) (customTabIntent.intent as Intent).setPackage(packageToUse)
            }

            customTabIntent.launchUrl(activity, uri)
        } catch (ace: ActivityNotFoundException) {
            onSuccess = null
            Timber.d("")
            SnackBarHelper.showSnackBar(noBrowserMessage)
        } catch (e: Exception) {
            onSuccess = null
            Timber.d("")
            SnackBarHelper.showSnackBar(failedMessage)
        }
    }

    override fun handleCodeFromRedirect(code: String, state: String?) {
        Dispatch.async.bg {
            try {
                // A redirect is rejected before any token request is made when login stored no
                // state value, or when its state differs, including a null state.
                if (stateValue == null || state != stateValue) {
                    displayErrorMessage(R.string.login_failed_general)
                    return@bg
                }

                // Sends the same redirectUriLogin as the authorize request along with the code.
                val acquireTokenResultData =
                    RepositoryFactory.obtainRepo().getTokenByAuthorizationCode(code, redirectUriLogin)

                if (acquireTokenResultData.indicatesSuccess())
                    // With no pending callback, the block returns here without calling
                    // loginSuccess.
                    loginSuccess(onSuccess ?: return@bg)
                else {
                    displayErrorMessage(R.string.login_failed_general)
                    // A failed exchange also opens the external logout page, or calls
                    // logoutSuccess when none is configured.
                    logout()
                }
                onSuccess = null
            } catch (ex: Exception) {
                displayErrorMessage(R.string.login_failed_general)
                Timber.e("")
                logout()
                onSuccess = null
            }
        }
    }

    override fun login(pOnSuccess: Runnable) {
        // Stored before the checks below. If there is no current activity, the method returns
        // early and leaves this callback set.
        onSuccess = pOnSuccess
        val appContext = SyneniaReaderApplication.getInstance()

        try {
            val activity = SyneniaReaderApplication.getCurrentActivity() ?: return
            val oAuth2Config = auth.config

            when (oAuth2Config) {
                null -> {
                    SnackBarHelper.showSnackBar(appContext.getString(R.string.login_failed_general))
                    Timber.e("")
                    onSuccess = null
                }
                else -> {
                    val geneatedUri = createLoginUriFromTemplate(oAuth2Config.oauth2)
                    // The stored state is read back from the rendered URI's state parameter, so
                    // the template must name it state. single() throws when that parameter is
                    // missing or appears more than once, and the catch below turns this into a
                    // login failure message.
                    stateValue = geneatedUri.getQueryParameters("state").single()

                    launchCustomTabIntent(
                        geneatedUri,
                        appContext,
                        activity,
                        appContext.getString(R.string.login_failed_no_browser),
                        appContext.getString(R.string.login_failed_general)
                    )
                }
            }
        } catch (e: Exception) {
            SnackBarHelper.showSnackBar(appContext.getString(R.string.login_failed_general))
            Timber.e("")
            onSuccess = null
        }
    }

    /**
     * Unlike the failure paths below, having no current activity ends the call silently, even when
     * no logout URL is configured.
     */
    override fun logout() {
        val appContext = SyneniaReaderApplication.getInstance()
        val activity = SyneniaReaderApplication.getCurrentActivity() ?: return

        try {
            when (val authConfig = auth.config) {
                null -> {
                    Timber.e("")
                    SnackBarHelper.showSnackBar(appContext.getString(R.string.logout_failed_general))
                }
                else -> {
                    val logoutUri = createLogoutUriFromTemplate(authConfig)

                    if (logoutUri == null) {
                        logoutSuccess()
                        return
                    }

                    launchCustomTabIntent(
                        logoutUri,
                        appContext,
                        activity,
                        appContext.getString(R.string.logout_failed_no_browser),
                        appContext.getString(R.string.logout_failed_general)
                    )
                }
            }
        } catch (e: Exception) {
            Timber.e("")
            SnackBarHelper.showSnackBar(appContext.getString(R.string.logout_failed_general))
        }
    }

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    companion object {
        // Kept beyond one instance: every configuration that arrives builds a new authority, also
        // while the login page is open in the browser.
        private var stateValue: String? = null
    }
}
