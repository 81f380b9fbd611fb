/*
 * An Auth that carries only the enabled and show-login flags, with no login configuration.
 */
package se.synenia.domain.model

class NoAuthModule(enabled: Boolean, showLogin: Boolean) : Auth(enabled, showLogin)
