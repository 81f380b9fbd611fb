package se.synenia.prenlyapi.api

/**
 *      Settings for creating the REST apis.
 *
 *      @param baseRestUrl          Backend URL, without the "/api/native-reader/v1/" path.
 *      @param clientId             Client id sent in the client authorization header.
 *      @param clientSecret         Client secret sent in the client authorization header.
 *      @param deviceUuidString     Device id sent with every call.
 *      @param contextTokenInfo     Context token settings from the app configuration, if any.
 *      @param userTokenProvider    Read on every call for the user authorization.
 */
data class RestApiConfiguration(
    val baseRestUrl: String,
    val clientId: String,
    val clientSecret: String,
    val deviceUuidString: String,
    val contextTokenInfo: ContextTokenInfo?,
    val userTokenProvider: () -> String
)
