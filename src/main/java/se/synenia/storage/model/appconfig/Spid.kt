/*
 * Holds the SPID login settings read by Jackson: enabled and show_login go to Auth with
 * AuthModule.SPID.id, while config may be null and carries an API environment and an Oauth2 pair
 * of client ids.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class Spid @JsonCreator constructor(
    @param:JsonProperty(value = "enabled"   ) enabled: Boolean,
    @param:JsonProperty(value = "show_login") showLogin: Boolean,
    @param:JsonProperty(value = "config"    ) @get:JsonProperty(value = "config") val config: Config?,
) : Auth(AuthModule.SPID.id, enabled, showLogin) {

    data class Config(
        @param:JsonProperty(value = "api_environment") @get:JsonProperty(value = "api_environment") val apiEnvironment: String,
        @param:JsonProperty(value = "oauth2"         ) @get:JsonProperty(value = "oauth2") val oauth2: Oauth2
    )

    /**
     * Both ids are read from and written back under the same snake_case keys.
     */
    data class Oauth2 (
        @param:JsonProperty(value = "public_client_id") @get:JsonProperty(value = "public_client_id") val publicClientId: String,
        @param:JsonProperty(value = "server_client_id") @get:JsonProperty(value = "server_client_id") val serverClientId: String
    )

}
