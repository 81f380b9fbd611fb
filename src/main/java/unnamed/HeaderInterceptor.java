package unnamed;

import java.io.IOException;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;
import se.synenia.prenlyapi.api.PrenlyRestApi;

/**
 * Adds the provider's headers and the authorization to every request. Kinds 0 and 1 send the user
 * token from the lookup unless the called method is marked ExcludeUserAuth; kind 2 sends the
 * context token of the token provider instead.
 */
public final class HeaderInterceptor implements Interceptor {
    private final Object tokenSource;
    private final HeaderProvider headerProvider;
    private final int kind;

    public HeaderInterceptor(Object tokenSource, HeaderProvider headerProvider, int kind) {
        this.tokenSource = tokenSource;
        this.headerProvider = headerProvider;
        this.kind = kind;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Provider headers go first, so an Authorization set below replaces any the provider gave.
        for (Map.Entry<String, String> header : headerProvider.headers().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (kind == 2) {
            String contextToken = ((CacheTokenProvider) tokenSource).getCacheToken();
            // A null or empty context token sends the request with no Authorization header.
            if (contextToken != null && !contextToken.isEmpty()) {
                builder.header("Authorization", "Bearer " + contextToken);
            }
        } else {
            // Retrofit tags its calls with an Invocation; a request without one always gets the
            // user token.
            Invocation invocation = request.tag(Invocation.class);
            boolean excludeUserAuth = invocation != null
                    && invocation.method().isAnnotationPresent(PrenlyRestApi.ExcludeUserAuth.class);
            if (!excludeUserAuth) {
                // The lookup runs on every request, so a changed user token is used at once.
                builder.header("Authorization", "Bearer " + ((Function0<String>) tokenSource).invoke());
            }
        }
        return chain.proceed(builder.build());
    }
}
