/*
 * Wraps the context token fetcher as a deferred RxJava source. Each get call asks the fetcher to
 * check whether its token is still valid. That call returns the resulting Boolean stream, so each
 * subscription starts a fresh check.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

import se.synenia.prenlyapi.api.ContextTokenFetcher;

public final class FetcherCallable implements Supplier<ObservableSource<Boolean>> {
    private final ContextTokenFetcher fetcher;
    private final int kind;

    public FetcherCallable(ContextTokenFetcher fetcher, int kind) {
        this.fetcher = fetcher;
        this.kind = kind;
    }

    @Override
    public ObservableSource<Boolean> get() {
        // Only kind 2 is handled. Any other kind throws IllegalStateException when get runs, not
        // at construction.
        if (kind != 2) {
            throw new IllegalStateException("kind " + kind);
        }
        return ContextTokenFetcher.callCheckTokenValidity(fetcher);
    }
}
