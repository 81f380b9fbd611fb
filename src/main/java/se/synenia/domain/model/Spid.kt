/*
 * Authentication settings for one provider: the enabled and login flags handed to Auth, plus a
 * client configuration that may be null.
 */
package se.synenia.domain.model

class Spid(
    enabled: Boolean,
    showLogin: Boolean,
    val config: Config?
) : Auth(enabled, showLogin) {
    data class Config(val apiEnvironment: String, val oauth2: Oauth2)

    data class Oauth2(val publicClientId: String, val serverClientId: String)
}
