/*
 * Wall-clock time in whole seconds; integer division drops the milliseconds.
 */
package se.synenia.media.reader.time;

public class SystemTimeManager implements TimeManager {
    @Override
    public long getCurrentUnixTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
