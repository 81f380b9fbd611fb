/*
 * Singleton supplier that returns Settings.CACHE_TYPE's current value cast to String, throwing
 * ClassCastException for any other type.
 */
package unnamed;

import java.util.List;

public final class StringValueSupplier implements ValueSupplier {
    public static final StringValueSupplier INSTANCE = new StringValueSupplier();

    @Override
    public final Object get() {
        List entries = Defaults.ENTRIES;
        ((Settings) ProviderHolder.INSTANCE.get()).getClass();
        return (String) Settings.CACHE_TYPE.get();
    }
}
