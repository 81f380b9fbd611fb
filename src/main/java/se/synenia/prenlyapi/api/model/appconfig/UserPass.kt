package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Username/password auth carries only the shared enabled and show_login flags.
 */
class UserPass @JsonCreator constructor(
        @JsonProperty("enabled") enabled: Boolean,
        @JsonProperty("show_login") showLogin: Boolean
) : Auth(enabled, showLogin)
