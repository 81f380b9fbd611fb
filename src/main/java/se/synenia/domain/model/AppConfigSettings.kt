/*
 * Holds account settings; equality and hash depend only on accountDeleteUrl, and a null URL hashes
 * to 0.
 */
package se.synenia.domain.model

data class AppConfigSettings(var accountDeleteUrl: String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppConfigSettings) return false

        if (accountDeleteUrl != other.accountDeleteUrl) return false

        return true
    }

    override fun hashCode(): Int {
        return accountDeleteUrl?.hashCode() ?: 0
    }
}
