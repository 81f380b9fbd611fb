package se.synenia.media.reader.thread;

/**
 * A unit of work for the runners in Dispatch and the worker threads. stop() asks a running task
 * to end early; completedSuccessfully() tells whether its work was done.
 */
public interface Task extends Runnable {

    boolean completedSuccessfully();

    /**
     * A request only; a task may ignore it, as UnstoppableTask does.
     */
    void stop();
}
