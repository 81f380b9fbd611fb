package se.synenia.media.reader.job;

/**
 * What an issue job does when it fails; reason is a message id, 31414 for a missing connection or
 * -1 when unknown.
 */
public interface FailStrategy {
    /**
     * Check reason against 31414 and -1 before treating it as a message id.
     */
    void invoke(int reason);
}
