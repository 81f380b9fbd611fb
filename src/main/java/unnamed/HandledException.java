/*
 * Wraps a failure cause with a handled flag stored as 0 or 1; toString prints the runtime class's
 * simple name and the cause in brackets.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class HandledException {
    private volatile int _handled;
    public final Throwable cause;
    /**
     * The updater changes _handled atomically by name, so that field must stay a volatile int
     * called exactly this.
     */
    public static final AtomicIntegerFieldUpdater handledUpdater = AtomicIntegerFieldUpdater.newUpdater(HandledException.class, "_handled");

    public HandledException(Throwable th, boolean z) {
        this.cause = th;
        this._handled = z ? 1 : 0;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '[' + this.cause + ']';
    }
}
