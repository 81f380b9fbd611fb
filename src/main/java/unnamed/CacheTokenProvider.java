/*
 * Adds one-shot reads of the cache token; the kind 2 HeaderInterceptor sends getCacheToken as its
 * bearer token.
 */
package unnamed;

public interface CacheTokenProvider extends CacheTokenManager {
    String getCacheToken();

    String requestCacheToken();
}
