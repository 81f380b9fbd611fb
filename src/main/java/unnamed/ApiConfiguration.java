/*
 * Supplies endpoint URLs, client credentials, version name, device UUID and authorization token
 * for API calls.
 */
package unnamed;

public interface ApiConfiguration {
	String getBaseRestUrl();

	String getBaseJsonRpcUrl();

	String getClientId();

	String getClientSecret();

	String getVersionName();

	String getDeviceUuidString();

	String getAuthorizationToken();
}
