/*
 * Carries an int type through a message queue. When built with hasSemaphore true, it lets the
 * sender block in synch() until the consumer calls signalDone(); without a semaphore both calls do
 * nothing.
 */
package se.synenia.media.reader.thread;

import java.util.concurrent.Semaphore;

/**
 * The base message passed in thread message loop.
 */
public class Message {
    public final int mType;
    public final Semaphore mSemaphore;

    public Message(final int type) {
        mType = type;
        mSemaphore = null;
    }

    public Message(final int type, final boolean hasSemaphore) {
        mType = type;
        mSemaphore = hasSemaphore ? new Semaphore(0) : null;
    }

    public void signalDone() {
        if (mSemaphore != null)
            mSemaphore.release();
    }

    public void synch() {
        if (mSemaphore != null)
            mSemaphore.acquireUninterruptibly();
    }

    @Override
    public String toString() {
        return "";
    }
}
