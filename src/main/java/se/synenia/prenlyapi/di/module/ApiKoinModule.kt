package se.synenia.prenlyapi.di.module

import org.koin.core.annotation.Module
import org.koin.core.annotation.Single
import se.synenia.media.reader.base.ssl.PrenlySSLConfigurationProvider

@Module
class ApiKoinModule {
    /**
     * No custom SSL configuration: the REST clients use the platform defaults.
     */
    @Single
    fun sslConfigurationProvider(): PrenlySSLConfigurationProvider = PrenlySSLConfigurationProvider.disabledProvider
}
