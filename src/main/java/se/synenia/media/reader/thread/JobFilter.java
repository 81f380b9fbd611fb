package se.synenia.media.reader.thread;

/**
 * Selects jobs of a WorkerThread's queue.
 */
public interface JobFilter {
    // Return true if job is accepted
    boolean accept(Runnable job);
}
