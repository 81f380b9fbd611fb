/*
 * Stores a context token with its expiration time, reads it and the other tokens back, and clears
 * the cache token info.
 */
package unnamed

interface ContextTokenStorage {
    fun geTokenExpirationDate(): Long

    fun getContextToken(): String

    fun getPrenlyToken(): String

    fun getUserToken(): String

    fun saveContextTokenInfo(tokenValue: String, expirationDate: Long)

    fun clearCacheTokenInfo()
}
