package se.synenia.media.reader.thread;

/**
 * Decides when two jobs of a WorkerThread are the same job, so that it is not queued twice.
 */
public interface JobComparator {
    /**
     * Unrelated to Object.equals; true means the two jobs count as the same job.
     */
    boolean equals(Runnable job1, Runnable job2);
}
