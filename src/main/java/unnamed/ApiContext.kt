package unnamed

import se.synenia.domain.model.ContextToken
import se.synenia.prenlyapi.api.ContextTokenInfo
import se.synenia.prenlyapi.api.RestApiConfiguration

/**
 * The REST settings of the app's API configuration with the context token settings of the current
 * app configuration (null before one is loaded).
 */
class ApiContext(
    private val apiConfiguration: ApiConfiguration,
    contextToken: ContextToken?
) : RestApiConfiguration {
    override val baseRestUrl: String
        get() = apiConfiguration.baseRestUrl
    override val clientId: String
        get() = apiConfiguration.clientId
    override val clientSecret: String
        get() = apiConfiguration.clientSecret
    override val deviceUuidString: String
        get() = apiConfiguration.deviceUuidString
    /**
     * The user token is the configuration's authorization token under another name.
     */
    override val userToken: String
        get() = apiConfiguration.authorizationToken
    /**
     * Built once at construction, unlike the getters above, which read the configuration on each
     * access. A changed token needs a new ApiContext.
     */
    override val contextTokenInfo: ContextTokenInfo? =
        contextToken?.let { ContextTokenInfo(it.isEnabled, it.apiUrl) }
}
