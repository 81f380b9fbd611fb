/*
 * Hands an OkHttp client builder the provider's socket factory and trust manager when SSL data
 * exists and the base URL starts with https. Otherwise it returns the builder unchanged.
 */
package unnamed;

import okhttp3.OkHttpClient;
import se.synenia.media.reader.base.ssl.PrenlySSLConfiguration;
import se.synenia.media.reader.base.ssl.PrenlySSLConfigurationProvider;

/**
 * Applies the provider's SSL configuration, if any, to clients of an https base URL.
 */
public final class RestAdapterBuilder {
    private final String baseUrl;
    private final PrenlySSLConfigurationProvider sslConfigurationProvider;

    public RestAdapterBuilder(String baseUrl, PrenlySSLConfigurationProvider sslConfigurationProvider) {
        this.baseUrl = baseUrl;
        this.sslConfigurationProvider = sslConfigurationProvider;
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder clientBuilder) {
        PrenlySSLConfiguration sslData = sslConfigurationProvider.getSslData();
        // A plain prefix test: any base URL beginning with https qualifies, and an http URL keeps
        // the client's default TLS setup.
        if (sslData != null && baseUrl.startsWith("https")) {
            clientBuilder.sslSocketFactory(sslData.getSslContext().getSocketFactory(), sslData.getTrustManager());
        }
        // Returns the builder it was given, so calls can be chained.
        return clientBuilder;
    }
}
