/*
 * Jackson model for one authentication option: enabled and show_login go to Auth, while an
 * optional config carries the API environment and OAuth2 client ids.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class Spid @JsonCreator constructor(
    @JsonProperty("enabled") enabled: Boolean,
    @JsonProperty("show_login") showLogin: Boolean,
    @JsonProperty("config") val config: Config?
) : Auth(enabled, showLogin) {
    data class Config(
        @JsonProperty("api_environment") val apiEnvironment: String,
        @JsonProperty("oauth2") val oauth2: Oauth2
    )

    data class Oauth2(
        @JsonProperty("public_client_id") val publicClientId: String,
        @JsonProperty("server_client_id") val serverClientId: String
    )
}
