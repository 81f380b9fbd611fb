/*
 * An OkHttp interceptor that returns successful responses untouched and turns any other into an
 * ApiErrorException. The exception holds the HTTP status, the body's code field and its message
 * field, falling back to the HTTP reason phrase.
 */
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Turns an unsuccessful answer into an ApiErrorException carrying the server's error code from
 * the body {"code": ..., "message": ...}.
 */
public final class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.isSuccessful()) {
            return response;
        }
        String errorCode = null;
        String message = response.message();
        try {
            // peekBody copies at most 65536 bytes without consuming the body. A body that is not
            // JSON ends in the catch, so the reason phrase is kept.
            JsonNode body = MapperProvider.getMapper().readTree(response.peekBody(65536L).string());
            if (body != null) {
                // path never yields null: a missing or null field gives a node whose asText
                // returns the given default, so errorCode stays null and message keeps its
                // fallback.
                errorCode = body.path("code").asText(null);
                message = body.path("message").asText(message);
            }
        } catch (IOException e) {
            Timber.d(e);
        }
        // The caller receives the exception instead of the response, so the response is closed
        // here.
        response.close();
        throw new ApiErrorException(response.code(), errorCode, message);
    }

    public static final class ApiErrorException extends IOException {
        public final int status;
        public final String errorCode;

        public ApiErrorException(int status, String errorCode, String message) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }
    }
}
