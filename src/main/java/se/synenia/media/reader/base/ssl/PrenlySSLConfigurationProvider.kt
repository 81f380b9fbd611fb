/*
 * Exposes an optional SSL configuration; the shared disabledProvider's getter always returns null.
 */
package se.synenia.media.reader.base.ssl

interface PrenlySSLConfigurationProvider {
    /**
     * Null means no SSL configuration is offered.
     */
    val sslData : PrenlySSLConfiguration?

    companion object {
        @JvmStatic
        val disabledProvider = object : PrenlySSLConfigurationProvider {
            override val sslData: PrenlySSLConfiguration?
                get() = null
        }
    }
}
