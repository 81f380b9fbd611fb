/*
 * Lets Jackson read and write the login setup as a closed set of variants chosen by the JSON
 * "module" field. Every variant shares the enabled and show_login flags, and the module getter
 * writes the id back out.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * A missing or unlisted module value deserializes as NoAuthModule, whose module is null.
 */
@JsonTypeInfo(defaultImpl = NoAuthModule::class, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "module", use = JsonTypeInfo.Id.NAME)
@JsonSubTypes(
    JsonSubTypes.Type(name = "in-app-user-pass", value = UserPass::class),
    JsonSubTypes.Type(name = "oauth2-authorization-code", value = OAuth2AuthorizationCode::class),
    JsonSubTypes.Type(name = "spid", value = Spid::class)
)
sealed class Auth(
    @get:JsonProperty("module")
    val module: String?,
    @get:JsonProperty("enabled")
    val enabled: Boolean,
    @get:JsonProperty("show_login")
    val showLogin: Boolean
) {
    /**
     * Only three of these ids are registered as subtypes above, so "expressen" input falls back to
     * NoAuthModule.
     */
    enum class AuthModule(val id: String) {
        USER_PASS("in-app-user-pass"),
        OAUTH2_AUTHORIZATION_CODE("oauth2-authorization-code"),
        EXPRESSEN("expressen"),
        SPID("spid")
    }
}
