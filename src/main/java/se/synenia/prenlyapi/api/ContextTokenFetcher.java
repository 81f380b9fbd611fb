/*
 * Keeps a context token in a storage provider and hands it out either as a shared stream or
 * through a blocking request. The stream starts from a deferred source and flatMaps into
 * fetchCacheTokenOrRemote. That step returns the stored token when told one exists, and otherwise
 * requests a new one from the REST API. A remote token goes through saveTokenAndGet, which stores
 * it with an absolute expiry time before returning it. A stored token counts as valid only when it
 * is non-empty, more than a minute from expiry, and the stored user and Prenly tokens are equal.
 */
package se.synenia.prenlyapi.api;

import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider;
import se.synenia.prenlyapi.api.model.ContextTokenTO;

import io.reactivex.rxjava3.core.Observable;
import unnamed.CacheTokenProvider;
import unnamed.FetcherCallable;
import unnamed.FetcherFunction;

public class ContextTokenFetcher implements CacheTokenProvider {
    private static final long EXPIRE_THRESHOLD = 60000L;
    private final Observable<String> tokenRequester;
    private final PrenlyRestApi prenlyApi;
    private ContextTokenStorageProvider storageProvider;

    public ContextTokenFetcher(PrenlyRestApi prenlyApi, ContextTokenStorageProvider storageProvider) {
        FetcherCallable callable = new FetcherCallable(this, 2);
        // Defer runs its callable on each new upstream subscription, so every fetch reads the
        // storage as it is then, not as it was at construction.
        Observable tokenFlow = Observable.defer(callable).flatMap(new FetcherFunction(this, 1));
        // shared stream that keeps a replay buffer of one element
        // Size 1 keeps only the latest token, so late subscribers get the last emitted value
        // instead of starting another request.
        this.tokenRequester = tokenFlow.replay(1).refCount();
        this.prenlyApi = prenlyApi;
        this.storageProvider = storageProvider;
    }

    public static Observable<String> callFetchCacheTokenOrRemote(ContextTokenFetcher fetcher, Boolean tokenExists) {
        return fetcher.fetchCacheTokenOrRemote(tokenExists);
    }

    public static String callSaveTokenAndGet(ContextTokenFetcher fetcher, ContextTokenTO tokenTO) {
        return fetcher.saveTokenAndGet(tokenTO);
    }

    public static Observable<Boolean> callCheckTokenValidity(ContextTokenFetcher fetcher) {
        return fetcher.checkTokenValidity();
    }

    private Observable<ContextTokenTO> contextTokenStream() {
        return prenlyApi.getContextToken();
    }

    private Observable<Boolean> checkTokenValidity() {
        return Observable.just(isTokenValid());
    }

    /**
     * The flag is unboxed, so passing null throws a NullPointerException.
     */
    private Observable<String> fetchCacheTokenOrRemote(Boolean tokenExists) {
        if (tokenExists) {
            return Observable.just(getCacheToken());
        }
        // The remote branch maps the fetched transfer object through a helper function instead of
        // returning the stored value.
        return contextTokenStream().map(new FetcherFunction(this, 0));
    }

    @Override
    public Observable<String> requestCacheTokenStream() {
        return this.tokenRequester;
    }

    private String saveTokenAndGet(ContextTokenTO tokenTO) {
        this.saveToken(tokenTO);
        return tokenTO.getToken();
    }

    private void saveToken(ContextTokenTO tokenTO) {
        String newContextToken = tokenTO.getToken();
        long now = Long.valueOf(System.currentTimeMillis());
        // Expiry is converted to an absolute time in milliseconds; for example, 3600 seconds at
        // now = 1,000,000 gives 4,600,000.
        long tokenExpirationDate = tokenTO.getExpiresInSeconds() * 1000L + now;
        storageProvider.saveContextTokenInfo(newContextToken, tokenExpirationDate);
    }

    @Override
    public void clearCacheTokenInfo() {
        this.storageProvider.clearCacheTokenInfo();
    }

    @Override
    public String getCacheToken() {
        return this.storageProvider.getContextToken();
    }

    public boolean isTokenValid() {
        String contextToken = this.storageProvider.getContextToken();
        long tokenExpirationDate = this.storageProvider.getTokenExpirationDate();
        String userToken = this.storageProvider.getUserToken();
        String prenlyToken = this.storageProvider.getPrenlyToken();
        long now = System.currentTimeMillis();
        // The token counts as expired one minute early: with a stored expiry of 1,000,000 it is
        // expired once now exceeds 940,000.
        boolean tokenHasExpired = now - (tokenExpirationDate - 60000L) > 0L;
        // A differing pair makes the token invalid; equals is called on the user token, so a null
        // user token throws here.
        boolean tokensDiffer = !userToken.equals(prenlyToken);
        return !contextToken.isEmpty() && !tokenHasExpired && !tokensDiffer;
    }

    @Override
    public String requestCacheToken() {
        try {
            // Always requests a new token, without the validity check, and waits on the calling
            // thread. Any failure, including an error from the stream, yields null instead of an
            // exception.
            return saveTokenAndGet(contextTokenStream().blockingFirst());
        } catch (Exception e) {
            return null;
        }
    }
}
