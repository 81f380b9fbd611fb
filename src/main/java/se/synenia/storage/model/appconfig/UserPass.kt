/*
 * Maps the JSON enabled and show_login flags into Auth under AuthModule.USER_PASS.id, with no
 * other settings.
 */
package se.synenia.storage.model.appconfig

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

class UserPass @JsonCreator constructor(
    @param:JsonProperty(value = "enabled"   ) enabled: Boolean,
    @param:JsonProperty(value = "show_login") showLogin: Boolean
) : Auth(AuthModule.USER_PASS.id, enabled, showLogin)
