/*
 * Gives a stream of cache tokens on request and clears the stored cache token info.
 */
package unnamed;

import io.reactivex.rxjava3.core.Observable;

public interface CacheTokenManager {
    Observable<String> requestCacheTokenStream();

    void clearCacheTokenInfo();
}
