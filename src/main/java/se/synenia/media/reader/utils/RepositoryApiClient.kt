package se.synenia.media.reader.utils

import com.thetransactioncompany.jsonrpc2.JSONRPC2Request
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response

import se.synenia.domain.model.ContextToken
import se.synenia.prenlyapi.api.PrenlyRestApiImpl

import unnamed.ApiConfiguration
import unnamed.ApiContext
import unnamed.ContextTokenStorage
import unnamed.ContextTokenStorageAdapter
import unnamed.IssueRequestTask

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
     * Sends one request to the JSON-RPC endpoint.
     */
    fun execute(request: JSONRPC2Request, backgroundCall: Boolean): JSONRPC2Response =
        IssueRequestTask(this, backgroundCall, request, 1).invoke() as JSONRPC2Response
}
