/*
 * An RxJava mapping step for the context token fetcher, chosen by kind. Kind 0 saves a received
 * context token and returns what the fetcher gives back. Any other kind takes a Boolean and asks
 * for the cached or a remote token.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function;

import se.synenia.prenlyapi.api.ContextTokenFetcher;
import se.synenia.prenlyapi.api.model.ContextTokenTO;

public final class FetcherFunction implements Function {
    private final ContextTokenFetcher fetcher;
    private final int kind;

    public FetcherFunction(ContextTokenFetcher fetcher, int kind) {
        this.fetcher = fetcher;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        // The value must be a ContextTokenTO here and a Boolean below, or the cast throws
        // ClassCastException.
        if (kind == 0) {
            return ContextTokenFetcher.callSaveTokenAndGet(fetcher, (ContextTokenTO) value);
        }
        return ContextTokenFetcher.callFetchCacheTokenOrRemote(fetcher, (Boolean) value);
    }
}
