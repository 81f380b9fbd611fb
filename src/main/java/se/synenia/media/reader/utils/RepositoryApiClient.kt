package se.synenia.media.reader.utils

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException

import java.net.URL

import se.synenia.domain.model.ContextToken
import se.synenia.prenlyapi.api.PrenlyRestApiImpl

import unnamed.ApiConfiguration
import unnamed.ApiConfigurationProvider
import unnamed.ApiConnectionConfigurer
import unnamed.ApiContext
import unnamed.ContextTokenStorage
import unnamed.ContextTokenStorageAdapter

/**
 * What the repository needs to reach the content server: builds the REST api and sends JSON-RPC
 * 2.0 requests.
 */
class RepositoryApiClient(
    @JvmField val apiConfiguration: ApiConfiguration,
    @JvmField val tokenStorage: ContextTokenStorage,
    @JvmField val appVersionProvider: AppVersionProvider
) {
    /**
     * The REST api for the context token settings of the current app configuration (null before
     * one is loaded).
     */
    fun createRestApi(contextToken: ContextToken?): PrenlyRestApiImpl = PrenlyRestApiImpl.getInstance(
        ApiContext(apiConfiguration, contextToken),
        ContextTokenStorageAdapter(tokenStorage),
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
