package se.synenia.media.reader.job;

/**
 * What an issue job does with its result when it succeeds.
 */
public interface SuccessStrategy<T> {
    /**
     * Called with the job's result once the job has succeeded.
     */
    void invoke(T result);
}
