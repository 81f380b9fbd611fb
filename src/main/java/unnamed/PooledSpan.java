/*
 * Holds a reusable span record (value, start, end) drawn from a shared pool. obtain polls the pool
 * while holding its monitor and creates a new instance when the pool is empty. It then stores the
 * value and resets start and end to 0, so a reused span never keeps old offsets.
 */
package unnamed;

import java.util.ArrayDeque;

public final class PooledSpan {
    /**
     * Shared by all threads, so every access has to lock the deque itself, as obtain does.
     */
    public static final ArrayDeque POOL;
    public int end;
    public int start;
    public Object value;

    static {
        char[] cArr = CharArrays.EMPTY_CHARS;
        POOL = new ArrayDeque(0);
    }

    public static PooledSpan obtain(Object obj) {
        PooledSpan pooledSpan;
        ArrayDeque arrayDeque = POOL;
        synchronized (arrayDeque) {
            pooledSpan = (PooledSpan) arrayDeque.poll();
        }
        if (pooledSpan == null) {
            pooledSpan = new PooledSpan();
        }
        pooledSpan.value = obj;
        pooledSpan.start = 0;
        pooledSpan.end = 0;
        return pooledSpan;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof PooledSpan)) {
            return false;
        }
        PooledSpan pooledSpan = (PooledSpan) obj;
        // Calls value.equals, so a span whose value is null throws NullPointerException here.
        if (this.end != pooledSpan.end || this.start != pooledSpan.start || !this.value.equals(pooledSpan.value)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Example: start 2 and end 5 give (2*31+5)*31 = 2077, which is added to the value's hash.
        return this.value.hashCode() + (((this.start * 31) + this.end) * 31);
    }
}
