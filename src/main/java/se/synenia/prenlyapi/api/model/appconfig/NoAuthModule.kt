/*
 * Auth variant with no module config; it only forwards enabled and show_login to Auth.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

class NoAuthModule(
    @param:JsonProperty("enabled") enabled: Boolean,
    @param:JsonProperty("show_login") showLogin: Boolean,
) : Auth(enabled, showLogin)
