/*
 * Shared lazy value whose compute returns the boolean read from FlagValuesImpl.flag, boxed as an
 * Object.
 */
package unnamed;

import java.util.List;

public final class FlagSupplier implements LazyValue {
    public static final FlagSupplier instance = new FlagSupplier();

    @Override
    public Object compute() {
        List entries = FlagRegistry.entries;
        FlagValues flags = (FlagValues) FlagHolder.instance.supplier.get();
        return ((Boolean) FlagValuesImpl.flag.read()).booleanValue();
    }
}
