package se.synenia.media.reader.utils

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException

import java.net.URL

import se.synenia.prenlyapi.api.ContextTokenInfo
import se.synenia.prenlyapi.api.PrenlyRestApiImpl
import se.synenia.prenlyapi.api.RestApiConfiguration

import unnamed.ApiConfiguration
import unnamed.ApiConfigurationProvider
import unnamed.ApiConnectionConfigurer
import unnamed.ContextTokenStorage
import unnamed.ContextTokenStorageAdapter

/**
 * The repository's two ways to the content server: the REST api and JSON-RPC 2.0 requests.
 */
class RepositoryApiClient(
    private val apiConfiguration: ApiConfiguration,
    private val contextTokenStorage: ContextTokenStorage,
    private val appVersionProvider: AppVersionProvider
) {
    @Volatile
    private var contextTokenInfo: ContextTokenInfo? = null

    @Volatile
    private var api: PrenlyRestApiImpl? = null

    /**
     * Built on first use, and again after the context token settings have changed.
     */
    val restApi: PrenlyRestApiImpl
        get() = api ?: synchronized(this) {
            api ?: createRestApi().also { api = it }
        }

    fun updateContextTokenInfo(info: ContextTokenInfo?) {
        synchronized(this) {
            if (info != contextTokenInfo) {
                contextTokenInfo = info
                api = null
            }
        }
    }

    private fun createRestApi(): PrenlyRestApiImpl = PrenlyRestApiImpl.getInstance(
        RestApiConfiguration(
            baseRestUrl = apiConfiguration.baseRestUrl,
            clientId = apiConfiguration.clientId,
            clientSecret = apiConfiguration.clientSecret,
            deviceUuidString = apiConfiguration.deviceUuidString,
            contextTokenInfo = contextTokenInfo,
            userTokenProvider = { apiConfiguration.authorizationToken }
        ),
        ContextTokenStorageAdapter(contextTokenStorage),
        appVersionProvider.appVersionName()
    )

    /**
     * Sends one request to the JSON-RPC endpoint; connect timeout 5 s, read timeout 35 s.
     */
    @Throws(JSONRPC2SessionException::class)
    fun execute(method: String, params: Map<String, Any?>, id: Any, backgroundCall: Boolean): JSONRPC2Response {
        val session = JSONRPC2Session(URL(apiConfiguration.baseJsonRpcUrl))
        session.options.connectTimeout = 5000
        session.options.readTimeout = 35000
        session.connectionConfigurator = ApiConnectionConfigurer(ApiConfigurationProvider(apiConfiguration), backgroundCall)
        return session.send(JSONRPC2Request(method, params, id))
    }
}
