package se.synenia.media.reader.utils.rxpreferences.datafetcher;

import android.content.SharedPreferences;

/**
 * Reads and writes one value type under a key of a SharedPreferences file.
 */
public interface DataFetcher<T> {

    /**
     * defaultValue is what a missing key reads as.
     */
    T getValue(SharedPreferences preferences, String key, T defaultValue);

    void setValue(SharedPreferences preferences, String key, T value);
}
