/*
 * Single shared provider whose get returns what the wrapped provider returns, cast to ConfigFlags.
 * The wrapped provider is built by ProviderUtils.memoize around an InstanceProvider holding a new
 * ConfigFlagsImpl.
 */
package unnamed;

public final class ThreadProvider implements ValueProvider {
    public static final ThreadProvider INSTANCE = new ThreadProvider();
    public final ValueProvider provider;

    public ThreadProvider() {
        ConfigFlagsImpl flags = new ConfigFlagsImpl();
        InstanceProvider instanceProvider = new InstanceProvider(flags);
        this.provider = ProviderUtils.memoize(instanceProvider);
    }

    @Override
    public final Object get() {
        return (ConfigFlags) this.provider.get();
    }
}
