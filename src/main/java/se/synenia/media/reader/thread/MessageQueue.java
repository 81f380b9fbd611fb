/*
 * Queues Message objects in order for one consuming thread, which waits in getNext(), while
 * producers add at either end. One ReentrantLock guards the list, and two SemaphoreConditions
 * share that lock. mMessageCount holds one permit per queued message. mNotRunning holds a permit
 * only while the consumer waits for work, so callers can wait until it is idle. Each method that
 * changes the list must keep the permit count equal to its size. A null list is a dummy mode in
 * which adds return false and other operations return early.
 */
package se.synenia.media.reader.thread;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class MessageQueue {

    private static final String TAG = MessageQueue.class.getSimpleName();

    public interface MessageComparator {
        boolean equal(Message message1, Message message2);
    }

    public interface MessageFilter {
        // Return true if message is accepted
        boolean accept(Message message);
    }

    public interface MessageCallback {
        void onMessage(final Message message);
    }


    private List<Message> mMessageList;
    private ReentrantLock mLock;
    private SemaphoreCondition mMessageCount;   // Number of queued messages
    private SemaphoreCondition mNotRunning;     // Set when not executing

    private String mName;
    /**
     * Optional; when set, an add is refused if any queued message is equal to the new one by this
     * comparator.
     */
    private final MessageComparator mMessageComparator;

    public MessageQueue(final String queueName, final MessageComparator messageComparator) {
        mMessageList = new LinkedList<>();
        mLock = new ReentrantLock();
        mMessageCount = new SemaphoreCondition(mLock, 0);
        mNotRunning = new SemaphoreCondition(mLock, 1);
        mName = queueName;
        mMessageComparator = messageComparator;
    }

    public MessageQueue(final String queueName) {
        mMessageList = new LinkedList<>();
        mLock = new ReentrantLock();
        mMessageCount = new SemaphoreCondition(mLock, 0);
        mNotRunning = new SemaphoreCondition(mLock, 1);
        mName = queueName;
        mMessageComparator = null;
    }

    public void keepAllByType(final Class theClass, final boolean waitIdle, final MessageCallback callback) {
        // Keeps only messages whose class is exactly theClass, subclasses included among those
        // removed; each removed message is passed to callback.
        filterMessageQueue(waitIdle, message -> theClass.equals(message.getClass()), callback);
    }

    public void removeAllByType(final Class theClass, final boolean waitIdle, final MessageCallback callback) {
        filterMessageQueue(waitIdle, message -> !theClass.equals(message.getClass()), callback);
    }

    /**
     * List.remove drops the first element equal to msg; a permit is taken only when something was
     * removed, which keeps the count in step.
     */
    public void remove(Message msg) {
        try {
            mLock.lock();
            if (mMessageList == null)
                return;

            if (mMessageList.remove(msg))
                mMessageCount.tryAcquire();
        }
        finally {
            mLock.unlock();
        }
    }

    public void remove(final MessageFilter filter, final MessageCallback callback) {
        // The filter is inverted, so messages it accepts are removed and handed to callback, with
        // no idle wait.
        filterMessageQueue(false, message -> !filter.accept(message), callback);
    }

    /**
     * Called from addFirst and addLast with the lock already held; ReentrantLock lets the same
     * thread lock again. The scan is linear in the queue length.
     */
    private boolean canAdd(final Message msg) {
        if (mMessageComparator == null)
            return true;

        boolean result = true;
        try {
            mLock.lock();
            if (mMessageList == null)
                return false;

            for (Message msg2: mMessageList) {
                if (mMessageComparator.equal(msg, msg2)) {
                    result = false;
                    break;
                }
            }
        }
        finally {
            mLock.unlock();
        }

        return result;
    }

    /**
     * Example: queue [A,B,C] and a filter keeping A and C. B goes to callback, the list is emptied
     * and the count drops from 3 to 0. If D is added during the idle wait, it brings its own
     * permit, so the final list is [A,C,D], and two released permits bring the count back to 3.
     */
    private void filterMessageQueue(final boolean waitIdle, final MessageFilter filter, final MessageCallback callback) {
        try {
            mLock.lock();

            if (mMessageList == null)
                return;

            // Keep messages accepted by the filter in newMessageList. Issue callbacks for rejected messages.
            LinkedList<Message> newMessageList = new LinkedList<>();
            for (Message msg: mMessageList) {
                if (filter.accept(msg)) {
                    newMessageList.addLast(msg);
                }
                else {
                    callback.onMessage(msg);
                }
            }

            mMessageList.clear();

            // Remove the messages from the semaphore count
            mMessageCount.drainPermits();

            // acquire() releases the lock while waiting, which is why producers can add messages
            // in this window; the permit is given back at once so the idle state is unchanged.
            if (waitIdle) {
                // Wait until the consuming thread is idle so that the kept messages are not consumed meanwhile
                mNotRunning.acquire();
                mNotRunning.release();
            }

            final int nKept = newMessageList.size();
            // Messages added during the idle wait already hold their permits.
            newMessageList.addAll(mMessageList);
            mMessageList = newMessageList;

            for (int i=0; i<nKept; i++)
                mMessageCount.release();
        }
        finally {
            mLock.unlock();
        }
    }

    /**
     * Returns false in dummy mode or when the comparator finds an equal message; otherwise the
     * message goes ahead of all others and its permit lets a waiting getNext() take it first.
     */
    public boolean addFirst(final Message msg) {
        try {
            mLock.lock();
            if (mMessageList == null)
                return false;

            if (!canAdd(msg))
                return false;

            mMessageList.add(0, msg);   // Insert at front.

            mMessageCount.release();   // This will unlock any waitingNotify.
        }
        finally {
            mLock.unlock();
        }

        return true;
    }

    public boolean addLast(final Message msg) {
        try {
            mLock.lock();
            if (mMessageList == null)
                return false;

            if (canAdd(msg)) {
                mMessageList.add(msg);   // Add at end
                mMessageCount.release();   // This will unlock any waitingNotify
                return true;
            }
        }
        finally {
            mLock.unlock();
        }
        return false;
    }

    /**
     * Every queued message goes to callback before the list is emptied. With waitRunning true, the
     * call returns only once the consumer is back waiting in getNext(), so a message already being
     * processed has finished.
     */
    public void clear(final boolean waitRunning, final MessageCallback callback) {
        try {
            mLock.lock();
            if (mMessageList == null)
                return;

            for (Message msg: mMessageList)
                callback.onMessage(msg);

            mMessageList.clear();

            // Remove the messages from the semaphore count
            mMessageCount.drainPermits();

            if (waitRunning) {
                // Wait until the consuming thread is idle
                mNotRunning.acquire();
                mNotRunning.release();
            }
        }
        finally {
            mLock.unlock();
        }
    }

    public boolean contains(final MessageFilter filter) {
        try {
            mLock.lock();
            if (mMessageList == null)
                return false;

            for (Message msg: mMessageList) {
                if (filter.accept(msg))
                    return true;
            }
        }
        finally {
            mLock.unlock();
        }

        return false;
    }

    public void debugIterate(final MessageFilter filter) {
        // Use this function to hunt bugs in queue. Catch key conditions in the callback. Possible to have a msgXxx() function with breakpoint instead.
        try {
            mLock.lock();
            if (mMessageList == null)
                return;

            for (Message msg: mMessageList)
                filter.accept(msg);
        }
        finally {
            mLock.unlock();
        }
    }

    // Enter a dummy mode, where message queue does not take new values.
    public void enteryDummyMode() {
        // Queued messages are dropped without callbacks; from then on adds return false, isEmpty()
        // is true and size() is 0.
        try {
            mLock.lock();

            // Dump the list and prevent new values from being added
            mMessageList = null;
        }
        finally {
            mLock.unlock();
        }
    }

    /**
     * Returns the live list without taking the lock, or null in dummy mode; a caller that iterates
     * it should hold lock() around the access.
     */
    public List<Message> getList() {
        return mMessageList;
    }

    public String getName() {
        return mName;
    }

    /**
     * Called by the consuming thread each time it wants a message; returns null in dummy mode and
     * otherwise blocks until a message is queued.
     */
    public Message getNext() {
        try {
            mLock.lock();
            if (mMessageList == null)
                return null;

            // Set idle after lock is acquired and before wait on message
            mNotRunning.release();

            // Wait for a message; the lock is released while waiting
            while (true) {
                // mMessageList is read only after acquire() has taken the lock again, because
                // filterMessageQueue() or prioritize() may have replaced the list while this
                // thread waited.
                mMessageCount.acquire();
                if (!mMessageList.isEmpty())
                    break;

                Log.w(TAG, "Message queue out of synch. Acquried empty message list.");
            }

            // mNotRunning starts with one permit and each call adds one, so the drain that
            // follows, rather than a single acquire, is what brings it back to zero while this
            // message is processed.
            Message msg = mMessageList.remove(0);

            // Since we are running now, drain any new idle permits
            mNotRunning.drainPermits();
            if (msg != null)
                return msg;
        }
        finally {
            mLock.unlock();
        }

        return null;
    }

    public boolean isEmpty() {
        try {
            mLock.lock();
            return (mMessageList == null) || mMessageList.isEmpty();
        }
        finally {
            mLock.unlock();
        }
    }

    public boolean isInDummyMode() {
        try {
            mLock.lock();
            return mMessageList == null;
        }
        finally {
            mLock.unlock();
        }
    }

    /**
     * lock() and unlock() expose the queue lock so a caller can group several calls or read
     * getList() consistently; each lock() needs a matching unlock().
     */
    public void lock() {
        mLock.lock();
    }

    /**
     * Stable partition: accepted messages move to the front in their current order, so [a1,b1,a2]
     * with a filter accepting the a's becomes [a1,a2,b1]. The count is unchanged, so no permits
     * move.
     */
    public void prioritize(final MessageFilter filter) {
        try {
            mLock.lock();
            if (mMessageList == null)
                return;

            List<Message> prioritized = new LinkedList<>();
            List<Message> regular = new LinkedList<>();

            for (Message msg: mMessageList) {
                if (filter.accept(msg))
                    prioritized.add(msg);
                else
                    regular.add(msg);
            }

            prioritized.addAll(regular);

            mMessageList = prioritized;
        }
        finally {
            mLock.unlock();
        }
    }

    public int size() {
        try {
            mLock.lock();
            return (mMessageList == null) ? 0 : mMessageList.size();
        }
        finally {
            mLock.unlock();
        }
    }

    public void unlock() {
        mLock.unlock();
    }
}
