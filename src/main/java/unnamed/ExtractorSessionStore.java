/*
 * Holds extractor sessions keyed by integer id, along with the storage, factory and observer used
 * alongside them. A single reentrant lock serialises work passed to runLocked. The lock is
 * released in a finally block even when the supplier throws.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class ExtractorSessionStore {
    public static final LogTag TAG = new LogTag("ExtractorSessionStoreView", 1);

    public final SessionStorage storage;
    public final SessionFactory sessionFactory;
    public final SessionObserver observer;
    public final HashMap<Integer, ExtractorSession> sessions;
    public final ReentrantLock lock;

    public ExtractorSessionStore(
            SessionStorage storage,
            SessionFactory sessionFactory,
            SessionObserver observer
    ) {
        this.storage = storage;
        this.sessionFactory = sessionFactory;
        this.observer = observer;
        this.sessions = new HashMap<>();
        this.lock = new ReentrantLock();
    }

    public ExtractorSession getSession(int sessionId) {
        // Takes no lock itself.
        ExtractorSession session = sessions.get(sessionId);
        if (session == null) {
            // A missing id raises an exception carrying that id instead of returning null.
            throw new ExtractorSessionNotFoundException(
                    String.format("Could not find session %d while trying to get it", sessionId),
                    sessionId
            );
        }
        return session;
    }

    public Object runLocked(ValueSupplier supplier) {
        try {
            lock.lock();
            return supplier.get();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Unlocks without locking, so the calling thread must already hold the lock, or ReentrantLock
     * throws IllegalMonitorStateException.
     */
    public void releaseLock() {
        lock.unlock();
    }
}
