// Stand-in for the Spid sign-in SDK's authority, which is not here: it signs in through the content
// stand-in's authorization page by the authorization-code flow that OAuthAuthority runs, with the Spid
// configuration's public client id, naming its server client id as the one the code is for.
package se.synenia.stubs.spid

import android.content.Intent
import java.net.URLEncoder
import se.synenia.domain.model.OAuth2AuthorizationCode
import se.synenia.domain.model.Spid
import se.synenia.media.reader.Config
import se.synenia.media.reader.net.authorization.AuthorityBase
import se.synenia.media.reader.net.authorization.OAuthAuthority

class StandInSpidAuthority(auth: Spid) : AuthorityBase() {
    private val flow = OAuthAuthority(OAuth2AuthorizationCode(auth.enabled, auth.showLogin, auth.config?.let {
        OAuth2AuthorizationCode.Config(null, OAuth2AuthorizationCode.Oauth2(Config.baseUrl + "/oauth/authorize?response_type=code"
                + "&client_id={{OAUTH_CLIENT_ID}}&server_client_id=" + URLEncoder.encode(it.oauth2.serverClientId, "utf-8")
                + "&redirect_uri={{OAUTH_REDIRECT_URI}}&state={{OAUTH_STATE}}", it.oauth2.publicClientId, null))
    }))

    override fun login(runAfterLoginSuccess: Runnable) = flow.login(runAfterLoginSuccess)

    override fun logout() = flow.logout()

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) = flow.onResult(requestCode, resultCode, data)

    override fun handleCodeFromRedirect(code: String, state: String?) = flow.handleCodeFromRedirect(code, state)
}
