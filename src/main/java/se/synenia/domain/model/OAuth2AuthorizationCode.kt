/*
 * Auth for OAuth 2 authorization-code login; config, its scope and its logout url may be null.
 */
package se.synenia.domain.model

class OAuth2AuthorizationCode(
    enabled: Boolean,
    showLogin: Boolean,
    val config: Config?
) : Auth(enabled, showLogin) {
    data class Config(val externalLogoutUrl: String?, val oauth2: Oauth2)

    data class Oauth2(val authorizationEndpoint: String, val clientId: String, val scope: String?)
}
