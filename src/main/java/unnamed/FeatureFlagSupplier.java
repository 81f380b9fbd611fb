/*
 * A shared singleton supplier reports whether one feature flag is on. It reads the flag group
 * implementation's static flag value and boxes it as a Boolean.
 */
package unnamed;

import java.util.List;

public final class FeatureFlagSupplier implements ValueSupplier {
    public static final FeatureFlagSupplier INSTANCE = new FeatureFlagSupplier();

    @Override
    public final Object get() {
        List list = FlagRegistry.all;
        ((FlagGroupImpl) ((FlagGroup) FlagGroupHolder.instance.supplier.get())).getClass();
        return Boolean.valueOf(((Boolean) FlagGroupImpl.featureEnabled.value()).booleanValue());
    }
}
