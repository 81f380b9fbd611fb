/*
 * Models the authentication section, where the JSON "module" value picks which Auth subclass
 * Jackson builds; every subclass shares the enabled and show_login flags.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * EXISTING_PROPERTY takes the type id from the module field already in the JSON, and a missing or
 * unlisted module falls back to NoAuthModule.
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include =  JsonTypeInfo.As.EXISTING_PROPERTY,
    property = "module",
    defaultImpl = NoAuthModule::class
)
@JsonSubTypes(
        JsonSubTypes.Type( value = UserPass::class, name = "in-app-user-pass"),
        JsonSubTypes.Type( value = OAuth2AuthorizationCode::class, name = "oauth2-authorization-code"),
        JsonSubTypes.Type( value = Spid::class, name = "spid")
)
sealed class Auth (
    @JsonProperty("enabled")
    val enabled: Boolean,

    @JsonProperty("show_login")
    val showLogin: Boolean
)
