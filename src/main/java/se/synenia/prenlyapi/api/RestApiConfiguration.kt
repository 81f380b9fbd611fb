package se.synenia.prenlyapi.api

/**
 *      Settings for creating the REST apis.
 *
 *      baseRestUrl is the backend URL without the "/api/native-reader/v1/" path; clientId and
 *      clientSecret go into the client authorization header; userToken is read on every call that
 *      carries user authentication; contextTokenInfo is null when the app configuration has none.
 */
interface RestApiConfiguration {
    val baseRestUrl: String
    val clientId: String
    val clientSecret: String
    val deviceUuidString: String
    /**
     * Implementations should return the current token, since it is read again for every call.
     */
    val userToken: String
    val contextTokenInfo: ContextTokenInfo?
}
