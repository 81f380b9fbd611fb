/*
 * Builds the REST clients behind PrenlyRestApiImpl. Both public methods first create a plain
 * PrenlyRestApi through createPrenlyApi. They then build a second Retrofit client for
 * ContextTokenAwarePrenlyRestApi and wrap both in a PrenlyRestApiImpl. The cached variant points
 * that second client at the context-token info's API URL, feeds its header interceptor from a
 * ContextTokenFetcher, adds a TokenAuthenticator and hands the fetcher on. The non-cached variant
 * uses the base REST URL with client-credential headers and passes null instead. Every client gets
 * the same interceptor order, the shared Jackson mapper and the RxJava 3 call adapter.
 */
package se.synenia.prenlyapi.api;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import se.synenia.media.reader.base.ssl.PrenlySSLConfigurationProvider;
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider;

import retrofit2.Retrofit;
import unnamed.ConfigurationLookup;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import unnamed.HeaderInterceptor;
import unnamed.HeaderSource;
import okhttp3.OkHttpClient;
import retrofit2.converter.jackson.JacksonConverterFactory;
import unnamed.MapperProvider;
import unnamed.ResponseInterceptor;
import unnamed.RestAdapterBuilder;
import unnamed.TokenAuthenticator;

public class SyneniaApiFactoryServiceBuilder {


    public static PrenlyRestApiImpl createCachedApi(
            RestApiConfiguration configuration,
            ContextTokenStorageProvider storageProvider,
            PrenlySSLConfigurationProvider sslConfigurationProvider,
            String userAgent) {
        // The fetcher requests tokens through this plain client, so that request does not pass
        // through the token-attaching interceptor built below.
        PrenlyRestApi api = createPrenlyApi(configuration, sslConfigurationProvider, userAgent);
        // Retrofit needs a base URL ending in a slash, which the suffix provides; the configured
        // URL should not end with one, since the suffix also starts with a slash.
        String apiUrl = configuration.getContextTokenInfo().getApiUrl() + "/api/native-reader/v1/";
        RestAdapterBuilder restAdapterBuilder = new RestAdapterBuilder(apiUrl, sslConfigurationProvider);
        ContextTokenFetcher fetcher = new ContextTokenFetcher(
                api,
                storageProvider
        );
        HeaderSource headerSource = new HeaderSource(9);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(fetcher, headerSource, 2);
        // OkHttp returns the builder's live, modifiable list, and application interceptors run in
        // list order. The header interceptor therefore sees each request before the response
        // interceptor does.
        List interceptors = clientBuilder.interceptors();
        interceptors.add(headerInterceptor);
        interceptors.add(new ResponseInterceptor());
        // OkHttp calls the authenticator when a response asks for authentication, such as a 401.
        // Only the cached client has one.
        clientBuilder.authenticator(new TokenAuthenticator(fetcher));
        // The adapter builder configures the client builder before it is built, so its settings
        // reach the client created on the next lines.
        restAdapterBuilder.configure(clientBuilder);
        Retrofit.Builder apiBuilder = new Retrofit.Builder();
        apiBuilder.baseUrl(apiUrl);
        // The client is built once here; later changes to the builder do not affect it.
        apiBuilder.callFactory(clientBuilder.build());
        ObjectMapper mapper = MapperProvider.getMapper();
        // Fails early with a clear message if the shared mapper is not available, before Retrofit
        // is given a converter.
        if (mapper == null) {
            throw new NullPointerException("mapper == null");
        }
        JacksonConverterFactory converterFactory = JacksonConverterFactory.create(mapper);
        apiBuilder.addConverterFactory(converterFactory);
        RxJava3CallAdapterFactory callAdapterFactory = RxJava3CallAdapterFactory.create();
        apiBuilder.addCallAdapterFactory(callAdapterFactory);
        // create returns a proxy that implements each annotated method as an HTTP call.
        ContextTokenAwarePrenlyRestApi contextTokenAwareApi = (ContextTokenAwarePrenlyRestApi) apiBuilder.build()
                .create(ContextTokenAwarePrenlyRestApi.class);
        // The fetcher is shared: the impl receives the same instance the interceptor and
        // authenticator use.
        return new PrenlyRestApiImpl(api, contextTokenAwareApi, fetcher);
    }

    public static PrenlyRestApiImpl createNonCachedRestApi(
            RestApiConfiguration configuration,
            PrenlySSLConfigurationProvider sslConfigurationProvider,
            String userAgent
    ) {
        PrenlyRestApi api = createPrenlyApi(configuration, sslConfigurationProvider, userAgent);
        // Unlike the cached variant, this client targets the base REST URL, the same one as the
        // plain client.
        String apiUrl = configuration.getBaseRestUrl() + "/api/native-reader/v1/";
        RestAdapterBuilder restAdapterBuilder = new RestAdapterBuilder(apiUrl, sslConfigurationProvider);
        // Sends the device id, client id, client secret and user agent as client headers in place
        // of a context token.
        ClientHeaderCreator headerCreator = new ClientHeaderCreator(configuration.getDeviceUuidString(), configuration.getClientId(), configuration.getClientSecret(), userAgent);
        ConfigurationLookup configurationLookup = new ConfigurationLookup(configuration, 0);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(configurationLookup, headerCreator, 0);
        List interceptors = clientBuilder.interceptors();
        interceptors.add(headerInterceptor);
        interceptors.add(new ResponseInterceptor());
        // No authenticator is added, so a 401 response reaches the caller unchanged.
        restAdapterBuilder.configure(clientBuilder);
        Retrofit.Builder apiBuilder = new Retrofit.Builder();
        apiBuilder.baseUrl(apiUrl);
        apiBuilder.callFactory(clientBuilder.build());
        ObjectMapper mapper = MapperProvider.getMapper();
        if (mapper == null) {
            throw new NullPointerException("mapper == null");
        }
        JacksonConverterFactory converterFactory = JacksonConverterFactory.create(mapper);
        apiBuilder.addConverterFactory(converterFactory);
        RxJava3CallAdapterFactory callAdapterFactory = RxJava3CallAdapterFactory.create();
        apiBuilder.addCallAdapterFactory(callAdapterFactory);
        ContextTokenAwarePrenlyRestApi contextTokenAwareApi = (ContextTokenAwarePrenlyRestApi) apiBuilder.build()
                .create(ContextTokenAwarePrenlyRestApi.class);
        // The impl receives null as its token fetcher.
        return new PrenlyRestApiImpl(api, contextTokenAwareApi, null);
    }

    /**
     * Builds the plain client that both public methods share. Each call creates a new OkHttp
     * client and Retrofit instance.
     */
    private static PrenlyRestApi createPrenlyApi(RestApiConfiguration configuration, PrenlySSLConfigurationProvider sslConfigurationProvider, String userAgent) {

        String apiUrl = configuration.getBaseRestUrl() + "/api/native-reader/v1/";
        RestAdapterBuilder apiAdapterBuilder = new RestAdapterBuilder(apiUrl, sslConfigurationProvider);
        // The header creator and lookup mirror the non-cached variant, but the lookup and
        // interceptor get a different kind code.
        ClientHeaderCreator headerCreator = new ClientHeaderCreator(configuration.getDeviceUuidString(), configuration.getClientId(), configuration.getClientSecret(), userAgent);
        ConfigurationLookup configurationLookup = new ConfigurationLookup(configuration, 1);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        HeaderInterceptor headerInterceptor = new HeaderInterceptor(configurationLookup, headerCreator, 1);
        List interceptors = clientBuilder.interceptors();
        interceptors.add(headerInterceptor);
        interceptors.add(new ResponseInterceptor());
        apiAdapterBuilder.configure(clientBuilder);
        Retrofit.Builder apiBuilder = new Retrofit.Builder();
        apiBuilder.baseUrl(apiUrl);
        apiBuilder.callFactory(clientBuilder.build());
        ObjectMapper mapper = MapperProvider.getMapper();
        if (mapper == null) {
            throw new NullPointerException("mapper == null");
        }
        JacksonConverterFactory converterFactory = JacksonConverterFactory.create(mapper);
        apiBuilder.addConverterFactory(converterFactory);
        RxJava3CallAdapterFactory callAdapterFactory = RxJava3CallAdapterFactory.create();
        apiBuilder.addCallAdapterFactory(callAdapterFactory);


        // The created proxy is returned as the plain API.
        return (PrenlyRestApi) apiBuilder.build().create(PrenlyRestApi.class);

    }
}
