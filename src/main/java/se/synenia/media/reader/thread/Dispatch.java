/*
 * Runs tasks on the Android main thread or on a shared pool of four background threads. Tasks can
 * be posted without waiting (async), run while the caller blocks until they finish (sync), or run
 * after a delay (after). Every Runner wraps the caller's Task, or a Runnable first wrapped as a
 * RunnableTask, in a RunnerTask. The RunnerTask catches and logs any Throwable and reports queued,
 * running, done and cancel state through the TaskHandler it hands back. The sync runners pass it a
 * zero-permit Semaphore, which it releases in a finally block once the task has run.
 */
package se.synenia.media.reader.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Dispatch tasks to the main thread or to a background thread pool.
 *
 * Use the sync property when synchronous code is needed.
 */
public class Dispatch {

    private static final String TAG = Dispatch.class.getSimpleName();

    public static String getTag() {
        return TAG;
    }

    /**
     * Bound to the main looper, so anything posted through it runs on the main thread, whichever
     * thread posts it.
     */
    private static final Handler mainThreadHandler
            = new Handler(Looper.getMainLooper());

    public static Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * Four core threads shared by every background runner; a sync.bg call made from one of these
     * threads holds that thread while it waits.
     */
    private static final ScheduledThreadPoolExecutor threadPoolExecutor
            = new ScheduledThreadPoolExecutor(4);

    public static ScheduledThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /**
     * Adapts a plain Runnable to Task; done is set only when job.run() returns normally, so a
     * thrown exception leaves it false, and stop() has no effect on the job.
     */
    public static class RunnableTask implements Task {
        boolean done = false;

        final Runnable job;
        public RunnableTask(final Runnable job) {
            this.job = job;
        }

        @Override
        public boolean completedSuccessfully() {
            return done;
        }

        @Override
        public void run() {
            job.run();
            done = true;
        }

        @Override
        public void stop() {
        }
    }

    /**
     * Unlike RunnableTask, done is set in a finally block, so completedSuccessfully() reports true
     * even when doRun() threw.
     */
    public static abstract class SimpleTask implements Task {
        boolean done = false;

        @Override
        public boolean completedSuccessfully() {
            return done;
        }

        public abstract void doRun();

        @Override
        public void run() {
            try {
                doRun();
            }
            finally {
                done = true;
            }
        }

        @Override
        public void stop() {
        }
    }

    public static abstract class HandledTask implements Task {
        boolean enqueued = true;
        boolean running = false;
        boolean done = false;
        boolean stopped = false;
        boolean canceled = false;

        public abstract boolean doRun();

        // Returns a TaskHandler
        public TaskHandler getHandler() {
            return new TaskHandler() {
                @Override public void cancel() {
                    canceled = true;
                    stop();
                }

                @Override public boolean isCancelled() {
                    return canceled;
                }

                @Override public boolean isDone() {
                    return done;
                }

                @Override public boolean isInQueue() {
                    return enqueued;
                }

                @Override public boolean isRunning() {
                    return running;
                }
            };
        }

        @Override
        public void run() {
            // Cleared first so the task stops reporting as queued, even when it then returns early
            // because it was canceled.
            enqueued = false;
            if (canceled) {
                running = false;
                return;
            }

            running = true;
            try {
                // done takes doRun()'s result; if doRun() throws, done stays false and the finally
                // still clears running.
                done = doRun();
            }
            finally {
                running = false;
            }
        }

        @Override
        public void stop() {
            stopped = true;
        }
    }

    /**
     * Wraps a task, logs its failures and releases the optional semaphore when the task has run.
     */
    public static class RunnerTask extends HandledTask {
        private final Task task;
        private final Semaphore semaphore;
        private boolean success = false;

        public RunnerTask(final Task task) {
            this.task = task;
            semaphore = null;
        }

        public RunnerTask(final Task task, final Semaphore semaphore) {
            this.task = task;
            this.semaphore = semaphore;
        }

        @Override
        public boolean completedSuccessfully() {
            // Reports the wrapped task's outcome: true only when task.run() returned without
            // throwing.
            return success;
        }

        @Override
        public boolean doRun() {
            try {
                task.run();
                success = true;
                return true;
            } catch (Throwable e) {
                // Any Throwable is caught and logged here, so failures never reach the executor or
                // the main looper, and nothing is left unseen inside the Future that submit
                // returns.
                Log.e(Dispatch.getTag(), e.getMessage(), e);
                return false;
            } finally {
                // Released whether the task succeeded or threw, so a sync caller blocked on this
                // semaphore wakes once doRun() has been entered.
                if (semaphore != null) {
                    semaphore.release();
                }
            }
        }

        @Override
        public void stop() {
            super.stop();
            task.stop();
        }
    }

    public abstract static class Runner {

        /** Execute run() on the runner's thread. */
        public abstract TaskHandler run(Task task);

        /** Run runnable by converting job to a wrapper Task. */
        public TaskHandler run(final Runnable runnable) {
            // A Runnable ends up wrapped twice: as a RunnableTask here, then as a RunnerTask
            // inside the concrete run(Task).
            return run(new RunnableTask(runnable));
        }
    }

    /**
     * Holds a background runner and a main thread runner.
     */
    public static class Runners {
        final Runner bgRunner;
        final Runner mainRunner;

        public Runners(final Runner bgRunner, final Runner mainRunner) {
            this.bgRunner = bgRunner;
            this.mainRunner = mainRunner;
        }

        public TaskHandler bg(Runnable runnable) {
            return bgRunner.run(runnable);
        }

        public TaskHandler main(Runnable runnable) {
            return mainRunner.run(runnable);
        }

        public TaskHandler bg(Task task) {
            return bgRunner.run(task);
        }

        public TaskHandler main(Task task) {
            return mainRunner.run(task);
        }
    }

    // Async posts the task and returns without waiting for it.
    public static final Runners async = new Runners(
        new Runner() {
            @Override public TaskHandler run(Task task) {
                HandledTask t = new RunnerTask(task);
                // The Future from submit is dropped; the returned handler is the only way to
                // follow the task.
                getThreadPoolExecutor().submit(t);
                return t.getHandler();
            }
        },

        new Runner() {
            @Override public TaskHandler run(Task task) {
                HandledTask t = new RunnerTask(task);
                getMainThreadHandler().post(t);
                return t.getHandler();
            }
        }
    );

    // Sync waits until the task has run.
    // Sync will produce deadlocks if both bg and main are waiting for each other.
    public static final Runners sync = new Runners(
            new Runner() {
                @Override public TaskHandler run(Task task) {
                    // Zero permits, so acquire() blocks until the RunnerTask's finally block
                    // releases one after the task has run.
                    Semaphore s = new Semaphore(0);
                    HandledTask t = new RunnerTask(task, s);

                    getThreadPoolExecutor().submit(t);
                    try {
                        s.acquire();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return t.getHandler();
                }
            },

            new Runner() {
                @Override public TaskHandler run(Task task) {
                    Semaphore s = new Semaphore(0);
                    HandledTask t = new RunnerTask(task, s);
                    // On the main thread the task runs inline, because posting it and then
                    // blocking would wait on the very thread that has to run the post.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        t.run();
                    } else {
                        getMainThreadHandler().post(t);
                        try {
                            s.acquire();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return t.getHandler();
                }
            }
    );

    /** After milliSeconds, run job on the appropriate thread. */
    public static Runners after(final int milliSeconds) {
        return new Runners(
            new Runner() {
                @Override public TaskHandler run(Task task) {
                    HandledTask t = new RunnerTask(task);
                    // Only a positive delay is scheduled; zero or a negative delay submits at
                    // once. For example, after(500).bg(r) runs r on a pool thread about 500 ms
                    // later.
                    if (milliSeconds > 0) {
                        getThreadPoolExecutor().schedule(t, milliSeconds, TimeUnit.MILLISECONDS);
                    } else {
                        getThreadPoolExecutor().submit(t);
                    }
                    return t.getHandler();
                }
            },

            new Runner() {
                @Override public TaskHandler run(Task task) {
                    HandledTask t = new RunnerTask(task);
                    getMainThreadHandler().postDelayed(t, milliSeconds);
                    return t.getHandler();
                }
            }
        );
    }

    /**
     * Removes pending posts of this exact object from the main handler's queue, matching by
     * identity.
     */
    public static void removeCallbacks(final Runnable runnable) {
        mainThreadHandler.removeCallbacks(runnable);
    }
}
