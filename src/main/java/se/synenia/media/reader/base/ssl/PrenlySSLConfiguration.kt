/*
 * Bundles an SSLContext with an X509TrustManager as one immutable value.
 */
package se.synenia.media.reader.base.ssl

import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

data class PrenlySSLConfiguration(
    val sslContext: SSLContext,
    val trustManager: X509TrustManager
)
