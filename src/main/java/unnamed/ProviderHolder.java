/*
 * Singleton supplier that returns one ProvidedValueImpl, shared through a memoized delegate and
 * cast to ProvidedValue.
 */
package unnamed;

public final class ProviderHolder implements ValueSupplier {
    public static final ProviderHolder INSTANCE = new ProviderHolder();
    public final ValueSupplier delegate = ValueOps.memoize(new InstanceSupplier(new ProvidedValueImpl()));

    @Override
    public final ProvidedValue get() {
        return (ProvidedValue) this.delegate.get();
    }
}
