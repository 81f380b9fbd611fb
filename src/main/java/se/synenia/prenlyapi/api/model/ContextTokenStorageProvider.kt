/*
 * Contract for storing a context token with its expiration time, and for exposing user and prenly
 * tokens read-only.
 */
package se.synenia.prenlyapi.api.model

interface ContextTokenStorageProvider {
    fun saveContextTokenInfo(contextToken: String, tokenExpirationDate: Long)

    val contextToken: String
    val tokenExpirationDate: Long

    fun clearCacheTokenInfo()
    val userToken: String
    val prenlyToken: String
}
