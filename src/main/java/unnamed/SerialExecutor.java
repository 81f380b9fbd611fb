/*
 * Runs submitted tasks one at a time on a delegate executor. Each task is wrapped in a SerialTask
 * that holds this executor and is queued under a lock. A wrapper is handed to the delegate only
 * when no task is active. runNext polls the next wrapper, records it as active and executes it. On
 * an empty queue it sets the active task to null, so the next submission starts at once.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public Runnable mActive;
    /**
     * Selects the code path in runNext and execute. The only constructor sets it to 0.
     */
    public final int kind;
    public final Object lock;
    public final ArrayDeque<Runnable> mTasks;
    public final Executor delegate;

    public SerialExecutor(DefaultExecutor executor) {
        this.kind = 0;
        this.lock = new Object();
        this.mTasks = new ArrayDeque<>();
        this.delegate = executor;
    }

    /**
     * The task is queued under the lock and started right away only if nothing is active. A task
     * submitted while another runs waits in the queue.
     */
    private void enqueue(Runnable runnable) {
        synchronized (this.lock) {
            this.mTasks.add(new SerialTask(0, this, runnable));
            if (this.mActive == null) {
                runNext();
            }
        }
    }

    private void pollNext() {
        synchronized (this.lock) {
            // An empty queue gives null, which clears mActive so the next execute call starts its
            // task immediately.
            Runnable poll = this.mTasks.poll();
            this.mActive = poll;
            if (poll != null) {
                // The delegate is called while the lock is held. Java monitors are reentrant, so
                // enqueue can reach this through runNext while it already owns the same lock.
                this.delegate.execute(poll);
            }
        }
    }

    public final void runNext() {
        switch (this.kind) {
            case 0:
                pollNext();
                return;
            default:
                synchronized (this.lock) {
                    Runnable poll = this.mTasks.poll();
                    this.mActive = poll;
                    if (poll != null) {
                        this.delegate.execute(poll);
                    }
                }
                return;
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                enqueue(runnable);
                return;
            default:
                NullChecks.checkNotNull(runnable, "command");
                synchronized (this.lock) {
                    this.mTasks.offer(new SerialTask(this, runnable));
                    if (this.mActive == null) {
                        runNext();
                    }
                }
                return;
        }
    }
}
