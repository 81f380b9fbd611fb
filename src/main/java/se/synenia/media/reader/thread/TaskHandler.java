package se.synenia.media.reader.thread;

/**
 * Handle of a task posted through Dispatch; reads the task's state and cancels it.
 */
public interface TaskHandler {

    /**
     * Cancelling a running task asks it to stop through Task.stop().
     */
    void cancel();

    boolean isCancelled();

    boolean isDone();

    boolean isInQueue();

    boolean isRunning();
}
