/*
 * Base for login setups; values are equal only with the same concrete class and both flags, and
 * the hash depends on class alone.
 */
package se.synenia.domain.model

sealed class Auth(val enabled: Boolean, val showLogin: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Auth || javaClass != other.javaClass) return false
        if (enabled != other.enabled) return false
        if (showLogin != other.showLogin) return false
        return true
    }


    override fun hashCode(): Int = javaClass.hashCode()
}
