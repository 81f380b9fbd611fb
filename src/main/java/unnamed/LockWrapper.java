/*
 * Forwards lock and unlock to the wrapped java.util.concurrent Lock; lock() may be overridden,
 * unlock() is final.
 */
package unnamed;

import java.util.concurrent.locks.Lock;

public class LockWrapper implements LockApi {
    public final Lock lock;

    public LockWrapper(Lock lock) {
        Checks.checkNotNullParameter(lock, "lock");
        this.lock = lock;
    }

    @Override
    public void lock() {
        this.lock.lock();
    }

    @Override
    public final void unlock() {
        this.lock.unlock();
    }
}
