/*
 * Supplier that builds a new holder on every get. Kind 0 wraps the Context of a ContextSupplier
 * source in a ContextHolder; any other kind wraps the SessionStorage the source supplies in a
 * SessionHolder.
 */
package unnamed;

import android.content.Context;

public final class ProviderFactory implements InstanceSupplier {
    public final int kind;
    public final InstanceSupplier source;

    public ProviderFactory(InstanceSupplier source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        InstanceSupplier source = this.source;

        switch (i) {
            case 0:

                // For kind 0 the source must be a ContextSupplier, or this cast throws.
                Context context = ((ContextSupplier) source).getContext();
                return new ContextHolder(context);
            default:

                return new SessionHolder((SessionStorage) source.get());
        }
    }
}
