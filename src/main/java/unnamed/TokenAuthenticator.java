/*
 * An OkHttp authenticator that answers an authentication challenge by asking the token provider
 * for a context token. It then repeats the original request with that token in a Bearer
 * Authorization header.
 */
package unnamed;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * On 401 fetches a new context token once and repeats the request with it.
 */
public final class TokenAuthenticator implements Authenticator {
    private final CacheTokenProvider tokenProvider;

    public TokenAuthenticator(CacheTokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        // A prior response means this request was already a retry. Returning null stops further
        // attempts and hands the challenge response to the caller.
        if (response.priorResponse() != null) {
            return null;
        }
        String contextToken = tokenProvider.requestCacheToken();
        // Without a token there is nothing to retry with, so null gives up on the request.
        if (contextToken == null) {
            return null;
        }
        return response.request().newBuilder()
                .header("Authorization", "Bearer " + contextToken)
                .build();
    }
}
