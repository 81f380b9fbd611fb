package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Username/password auth never carries the third Auth value; it always passes null for it.
 */
class UserPass @JsonCreator constructor(
        @JsonProperty("enabled") enabled: Boolean,
        @JsonProperty("show_login") showLogin: Boolean
) : Auth(enabled, showLogin, null)
