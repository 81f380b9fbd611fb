/*
 * Base for pools that create state and node handles per type. Its deque and helper set are created
 * lazily. ensureInitialized has to run before clear, which expects both to exist.
 */
package unnamed;

import java.util.ArrayDeque;

public abstract class ResettablePool {
    public ArrayDeque pool;
    public CompactSet helper;
    public int size;

    public abstract StateHandle createState(TypeHandle type);

    public abstract NodeHandle createNode(TypeHandle type);

    public final void clear() {
        ArrayDeque pool = this.pool;
        RuntimeChecks.checkNotNull(pool);
        pool.clear();
        CompactSet helper = this.helper;
        RuntimeChecks.checkNotNull(helper);
        helper.clear();
    }

    public final void ensureInitialized() {
        if (this.pool == null) {
            // Starts with capacity 4; collections that already exist are kept, so repeated calls
            // do not lose pooled entries.
            this.pool = new ArrayDeque(4);
        }
        if (this.helper == null) {
            this.helper = new CompactSet();
        }
    }
}
