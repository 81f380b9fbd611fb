/*
 * Passes each token, expiration and save call of ContextTokenStorageProvider straight to the
 * wrapped ContextTokenStorage, with no caching, checks or conversion of its own, so values, null
 * included, reach callers unchanged.
 */
package unnamed;

import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider;

public final class ContextTokenStorageAdapter implements ContextTokenStorageProvider {
    public final ContextTokenStorage delegate;

    public ContextTokenStorageAdapter(ContextTokenStorage delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getPrenlyToken() {
        return delegate.getPrenlyToken();
    }

    @Override
    public String getContextToken() {
        return delegate.getContextToken();
    }

    @Override
    public String getUserToken() {
        return delegate.getUserToken();
    }

    @Override
    public long getTokenExpirationDate() {
        // Expiration is read through the delegate's geTokenExpirationDate and returned unchanged
        // as a long.
        return delegate.geTokenExpirationDate();
    }

    @Override
    public void clearCacheTokenInfo() {
        delegate.clearCacheTokenInfo();
    }

    @Override
    public void saveContextTokenInfo(String tokenValue, long tokenExpirationDate) {
        delegate.saveContextTokenInfo(tokenValue, tokenExpirationDate);
    }
}
