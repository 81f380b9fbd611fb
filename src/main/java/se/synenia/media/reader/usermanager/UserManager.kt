/*
 * Keeps the user session. Login state comes from a stored token, and login runs as a background
 * job. A token change queues a refresh of the repository token data, the configuration cache, the
 * titles and the user info on the API request queue. Logout clears the stored token, the user, the
 * event data and the check date, and notifies the repository. Only when a session existed does it
 * also refresh token data, clear web cookies and, if asked, post an event with an empty token.
 */
package se.synenia.media.reader.usermanager

import android.webkit.CookieManager

import org.joda.time.LocalDate

import se.synenia.domain.model.HttpError
import se.synenia.domain.model.User
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.job.AuthenticateUserJob
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.utils.OneArgFunction
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.media.reader.web.flushAsync
import se.synenia.media.reader.web.removeAllCookiesSafely

object UserManager {

    private val appConfigurationManager = AppConfigurationManager.getInstance()
    private val titleManager: TitleManager = TitleManagerImpl.getInstance()

    fun getUser(): User = Preferences.getUser()

    fun isLoggedIn(): Boolean {
        val prenlyToken = Preferences.getPrenlyToken()
        // An empty stored token means logged out; logoutLocally resets the token to empty.
        return prenlyToken.isNotEmpty()
    }

    fun startLoginFlow(username: String?, password: String?, rememberMe: Boolean, onError: OneArgFunction<HttpError>?) {
        Dispatch.async.bg(AuthenticateUserJob(username, password, rememberMe, onError))
    }

    fun handleLoginSuccess() {
        handleUserTokenChanged()
        // Sets the preference flag for showing the favorites transfer, after the token refresh has
        // been queued.
        Preferences.setShowTransferFavorites(true)
    }

    fun handleUserTokenChanged() {
        // Refreshes all token-dependent data once the request queue runs this.
        ApiRequestHandler.postRequest {
            val repository = RepositoryFactory.obtainRepo()
            repository.clearContextTokenData()
            appConfigurationManager.setCacheAsStale()
            titleManager.loadTitles().subscribe()
            repository.requestUserInfo()
        }
    }

    fun logoutLocally(broadCastLogoutMsg: Boolean) {
        // Captured before the token is cleared below, since afterwards isLoggedIn would always
        // return false.
        val isLoggedIn = isLoggedIn()

        Preferences.setPrenlyToken("")
        Preferences.setUser(User())
        Preferences.setGlobalEventData(emptyMap())
        Preferences.setUserCheckDate(LocalDate.now().minusYears(1))

        // Sends the freshly reset user, because getUser now reads the cleared preferences.
        RepositoryFactory.obtainRepo().notifyUserInfoChanged(getUser(), false)

        if (isLoggedIn) {
            AppConfigurationManager.getInstance().setCacheAsStale()
            handleUserTokenChanged()
            val cookieManager = CookieManager.getInstance()
            // Flushes the cookie store only after removal completes, through the callback.
            cookieManager.removeAllCookiesSafely { CookieManager.getInstance().flushAsync() }
            if (broadCastLogoutMsg) {
                EventBus.getDefault().post(UserTokenUpdatedEvent(""))
            }
        }
    }

    fun logoutRemotely(sendEvent: Boolean) {
        if (isLoggedIn()) {
            val logoutResponse = RepositoryFactory.obtainRepo().logout()
            // Blocks until the server logout answers or fails, then clears the local session.
            logoutResponse.blockingSubscribe({ logoutLocally(sendEvent) }, { logoutLocally(sendEvent) })
        } else {
            logoutLocally(sendEvent)
        }
    }
}
