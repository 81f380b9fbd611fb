/*
 * Pairs a Semaphore with a ReentrantLock so a thread can wait for a permit with the lock released,
 * much like a condition variable, while permits released before anyone waits are kept.
 */
package se.synenia.media.reader.thread;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

public class SemaphoreCondition {
    private final ReentrantLock mLock;
    private final Semaphore mSemaphore;

    public SemaphoreCondition(final ReentrantLock lock, final int permits) {
        mLock = lock;
        mSemaphore = new Semaphore(permits);
    }

    public SemaphoreCondition(final int permits) {
        mLock = new ReentrantLock();
        mSemaphore = new Semaphore(permits);
    }

    public boolean tryAcquire() {
        return mSemaphore.tryAcquire();
    }

    public boolean tryAcquire(final int i) {
        return mSemaphore.tryAcquire(i);
    }

    /**
     * The caller must hold the lock. It is released once while blocking, so a second hold by the
     * same thread stays held, and it is taken again before returning.
     */
    public void acquire() {
        mLock.unlock();
        mSemaphore.acquireUninterruptibly();
        mLock.lock();
    }

    public int availablePermits() {
        return mSemaphore.availablePermits();
    }

    public int drainPermits() {
        return mSemaphore.drainPermits();
    }

    public void release() {
        mSemaphore.release();
    }
}
