/*
 * Persists when the rating prompt was last shown, in epoch milliseconds.
 */
package se.synenia.media.reader.ratingsmanger;

public interface RatingsStorage {
    long lastTimeRateAppShowed();

    void setLastTimeRateAppShowed(long millis);

    void clear();
}
