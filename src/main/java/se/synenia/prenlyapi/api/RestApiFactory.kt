package se.synenia.prenlyapi.api

import se.synenia.media.reader.base.ssl.PrenlySSLConfigurationProvider
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import timber.log.Timber

object RestApiFactory {
    /**
     *      Method used for creating/setting up a new ContextToken api.
     */
    private fun setupContextTokenRestApi(config: RestApiConfiguration,
                                 contextTokenStorage: ContextTokenStorageProvider,
                                 sslConfigProvider: PrenlySSLConfigurationProvider,
                                 appVersion: String): PrenlyRestApiImpl {

        // The cached API is the one that receives the context token storage; the non-cached
        // variant does not use it.
        return SyneniaApiFactoryServiceBuilder.createCachedApi(config, contextTokenStorage, sslConfigProvider, appVersion)

    }

    /**
     *      Method used for creating/setting up a new normal REST api.
     */
    private fun setupRestApi(config: RestApiConfiguration,
                             sslConfigProvider: PrenlySSLConfigurationProvider,
                             appVersion: String): PrenlyRestApiImpl {

        return SyneniaApiFactoryServiceBuilder.createNonCachedRestApi(config, sslConfigProvider, appVersion)

    }

    /**
     *      Method to be used for creating the apis.
     *
     *      @param apiConfiguration         Configuration object containing all necessary parameters for creating the
     *      REST api.
     *      @param contextTokenStorage      Object for storing the upcoming ContextTokens.
     *      @param sslConfigurationProvider Configuration object containing all necessary parameters for creating the
     *      SSL configuration for the REST api.
     *
     *      @return                         The created REST api. Either a contextToken REST api or, when that is
     *      disabled or fails, a "normal" REST api.
     */
    fun createApi(apiConfiguration: RestApiConfiguration,
                                              contextTokenStorage: ContextTokenStorageProvider,
                                              sslConfigurationProvider: PrenlySSLConfigurationProvider,
                                              appVersion: String): PrenlyRestApiImpl {
        var api: PrenlyRestApiImpl

        val contextTokenInfo = apiConfiguration.contextTokenInfo
        // A missing context token configuration is treated the same as a disabled one.
        if (contextTokenInfo != null && contextTokenInfo.isEnabled) {
            try {
                // Any exception thrown while building the context token API is caught here, and
                // the app falls back to the normal API instead of failing.
                api = setupContextTokenRestApi(apiConfiguration, contextTokenStorage, sslConfigurationProvider, appVersion)
            } catch (e: Exception) {
                Timber.e("")
                Timber.i("")
                // The fallback gets no token storage, so context tokens are not stored once this
                // path is taken.
                api = setupRestApi(apiConfiguration, sslConfigurationProvider, appVersion)
            }
        } else {
            Timber.i("")
            api = setupRestApi(apiConfiguration, sslConfigurationProvider, appVersion)
        }

        // Always holds an API here, because both branches and the catch block assign one.
        return api
    }
}
