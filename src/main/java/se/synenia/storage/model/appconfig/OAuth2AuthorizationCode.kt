/*
 * Jackson binds a snake_case JSON auth entry to this class; enabled and show_login pass to the
 * Auth base with the OAUTH2_AUTHORIZATION_CODE id, and config nests the client settings.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * config is nullable, so an instance may hold the two flags without any OAuth2 settings.
 */
class OAuth2AuthorizationCode @JsonCreator constructor(
	@JsonProperty("enabled") enabled: Boolean,
	@JsonProperty("show_login") showLogin: Boolean,
	@param:JsonProperty("config") @get:JsonProperty("config") val config: Config?,
) : Auth(AuthModule.OAUTH2_AUTHORIZATION_CODE.id, enabled, showLogin) {

	data class Config(
		@param:JsonProperty("external_logout_url") @get:JsonProperty("external_logout_url") val externalLogoutUrl: String?,
		@param:JsonProperty("oauth2") @get:JsonProperty("oauth2") val oauth2: Oauth2,
	)

	/**
	 * Only scope may be null here.
	 */
	data class Oauth2(
		@param:JsonProperty("authorization_endpoint") @get:JsonProperty("authorization_endpoint") val authorizationEndpoint: String,
		@param:JsonProperty("client_id") @get:JsonProperty("client_id") val clientId: String,
		@param:JsonProperty("scope") @get:JsonProperty("scope") val scope: String?,
	)
}
