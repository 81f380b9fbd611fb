/*
 * An Auth subtype that passes enabled and showLogin straight to Auth.
 */
package se.synenia.domain.model

class UserPass(enabled: Boolean, showLogin: Boolean) : Auth(enabled, showLogin)
