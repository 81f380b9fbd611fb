package se.synenia.media.reader.time;

/**
 * Source of the current time; SystemTimeManager reads the system clock.
 */
public interface TimeManager {
    /**
     * Seconds since the epoch.
     */
    long getCurrentUnixTimestamp();
}
