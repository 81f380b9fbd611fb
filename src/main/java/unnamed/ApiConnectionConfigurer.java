/*
 * Sets authentication and client headers on each HTTP connection the JSON-RPC client opens. Values
 * are read from the provider's current configuration on every configure call. HTTPS connections
 * also get a dedicated TLS socket factory.
 */
package unnamed;

import android.util.Base64;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

import com.thetransactioncompany.jsonrpc2.client.ConnectionConfigurator;
import kotlin.text.Charsets;

/**
 * A HttpConnectionConfigurer implementation for the content API.
 *
 * @param apiConfigurationProvider Provider for retrieving configuration details for the API.
 * @param backgroundCall boolean for telling API that this call is from a background process.
 */
public final class ApiConnectionConfigurer implements ConnectionConfigurator {
    public final ApiConfigurationProvider apiConfigurationProvider;
    public final boolean backgroundCall;

    public ApiConnectionConfigurer(ApiConfigurationProvider apiConfigurationProvider, boolean backgroundCall) {
        this.apiConfigurationProvider = apiConfigurationProvider;
        this.backgroundCall = backgroundCall;
    }

    @Override
    public final void configure(HttpURLConnection connection) {
        // Reading the configuration on each call lets updated tokens or credentials apply to the
        // next request without rebuilding this configurer.
        ApiConfiguration config = apiConfigurationProvider.apiConfiguration;
        // The client id and secret are joined and Base64-encoded into one header value.
        connection.addRequestProperty("X-Synenia-Content-Client-Authorize", encodeToBase64(config.getClientId(), config.getClientSecret()));
        connection.addRequestProperty("X-Synenia-Content-Device-Id", config.getDeviceUuidString());
        // String.concat throws a NullPointerException if the token is null, so a token must be set
        // before any request.
        connection.addRequestProperty("Authorization", "Bearer ".concat(config.getAuthorizationToken()));
        connection.addRequestProperty("X-Prenly-App-Version", config.getVersionName());
        // The background header is only added when set, and is otherwise absent rather than
        // "false".
        if (backgroundCall) {
            connection.addRequestProperty("X-Prenly-Background-Call", "true");
        }

        // Plain HTTP connections keep their default socket handling.
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(new TlsSocketFactory());
        }
    }

    /**
     * For example, id "abc" and secret "xyz" become "abc|xyz", UTF-8 encoded, then Base64 with
     * NO_WRAP so the header value has no line breaks.
     */
    private static String encodeToBase64(String clientId, String clientSecret) {
        String str = clientId + "|" + clientSecret;
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

}
