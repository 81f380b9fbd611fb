package se.synenia.media.reader.thread;

/**
 * A semaphore with at most one permit: release() on a free semaphore keeps it free, it does not
 * add a second permit.
 */
public class BinarySemaphore {
    private boolean mAvailable;

    public BinarySemaphore(final boolean available) {
        mAvailable = available;
    }

    /**
     * Waits until the permit is free and takes it.
     */
    public synchronized void acquire() throws InterruptedException {
        // A loop, not an if, because wait() can wake spuriously and another waiter may take the
        // permit first.
        while (!mAvailable) {
            wait();
        }
        mAvailable = false;
    }

    public synchronized void release() {
        mAvailable = true;
        // notifyAll wakes every waiter, but only one gets the permit; the others wait again.
        notifyAll();
    }
}
