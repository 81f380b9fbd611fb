/*
 * Reads an OAuth2 authorization-code login setup. enabled and show_login pass to Auth, and a
 * nullable Config carries the endpoint, client id and scope.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class OAuth2AuthorizationCode @JsonCreator constructor(
    @param:JsonProperty("enabled") enabled: Boolean,
    @param:JsonProperty("show_login") showLogin: Boolean,
    @param:JsonProperty("config") val config: Config?,
) : Auth(enabled, showLogin) {

    /**
     * Once Config is present, oauth2 is required, but the external logout URL may be null.
     */
    data class Config(
        @param:JsonProperty("external_logout_url") val externalLogoutUrl: String?,
        @param:JsonProperty("oauth2") val oauth2: Oauth2,
    )

    data class Oauth2(
        @param:JsonProperty("authorization_endpoint") val authorizationEndpoint: String,
        @param:JsonProperty("client_id") val clientId: String,
        @param:JsonProperty("scope") val scope: String?
    )
}
