/*
 * The fallback login variant: it reads only the two flags and passes a null module to Auth.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class NoAuthModule @JsonCreator constructor (
        @JsonProperty("enabled") enabled: Boolean,
        @JsonProperty("show_login") showLogin: Boolean
) : Auth(null, enabled, showLogin)
