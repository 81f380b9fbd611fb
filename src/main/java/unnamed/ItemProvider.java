/*
 * Singleton supplier that returns one ProvidedItemImpl, shared through a memoized delegate and
 * cast to ProvidedItem.
 */
package unnamed;

public final class ItemProvider implements ValueSupplier {
    public static final ItemProvider INSTANCE = new ItemProvider();
    public final ValueSupplier delegate = ValueOps.memoize(new InstanceSupplier(new ProvidedItemImpl()));

    @Override
    public final Object get() {
        return (ProvidedItem) this.delegate.get();
    }
}
