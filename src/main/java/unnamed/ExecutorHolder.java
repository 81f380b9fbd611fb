/*
 * Process-wide singleton, built in the static initializer, that returns the FeatureFlags instance
 * from a supplier wrapping a FeatureFlagsImpl.
 */
package unnamed;

public final class ExecutorHolder implements ValueSupplier {

    public static final ExecutorHolder INSTANCE;
    public final ValueSupplier supplier = SupplierUtils.wrap(new InstanceSupplier(new FeatureFlagsImpl()));

    /**
     * Fetches the instance so the supplier runs now; getClass() throws if it returned null.
     */
    public static void ensureInitialized() {
        Object executor = INSTANCE.supplier.get();
        FeatureFlags executor2 = (FeatureFlags) executor;
        executor2.getClass();
    }

    @Override
    public final Object get() {
        return (FeatureFlags) this.supplier.get();
    }

    public ExecutorHolder() {
    }

    static {
        final ExecutorHolder executorHolder = new ExecutorHolder();
        INSTANCE = executorHolder;
    }
}
