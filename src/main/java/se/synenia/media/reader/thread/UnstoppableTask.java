package se.synenia.media.reader.thread;

/**
 * A task that always runs to its end: stop() is ignored, so once run() has returned the work is
 * complete.
 */
public abstract class UnstoppableTask implements Task {

    @Override
    public boolean completedSuccessfully() {
        // True even before run() has ended; it only means stop() cannot cut the work short.
        return true;
    }

    @Override
    public void stop() {
    }
}
