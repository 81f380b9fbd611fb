/*
 * Single shared provider whose get returns what the wrapped provider returns, cast to
 * FeatureFlags. The wrapped provider is built by ProviderUtils.memoize around an InstanceProvider
 * holding a new FeatureFlagsImpl.
 */
package unnamed;

public final class LazyProvider implements ValueProvider {
    public static final LazyProvider INSTANCE = new LazyProvider();
    public final ValueProvider provider;

    public LazyProvider() {
        FeatureFlagsImpl flags = new FeatureFlagsImpl();
        InstanceProvider instanceProvider = new InstanceProvider(flags);
        this.provider = ProviderUtils.memoize(instanceProvider);
    }

    @Override
    public final Object get() {
        return (FeatureFlags) this.provider.get();
    }
}
