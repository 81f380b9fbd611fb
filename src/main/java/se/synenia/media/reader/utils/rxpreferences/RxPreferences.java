/*
 * Binds one SharedPreferences instance to typed Preference objects by choosing a DataFetcher for
 * each value type. Every getter call builds a new Preference and a new fetcher, so callers may
 * create several wrappers for the same key. The two nested fetchers handle sets. String sets are
 * copied on read. Integer sets are stored as string sets of decimal text and parsed back on read.
 */
package se.synenia.media.reader.utils.rxpreferences;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import se.synenia.media.reader.utils.rxpreferences.datafetcher.BooleanDataFetcher;
import se.synenia.media.reader.utils.rxpreferences.datafetcher.DataFetcher;
import se.synenia.media.reader.utils.rxpreferences.datafetcher.FloatDataFetcher;
import se.synenia.media.reader.utils.rxpreferences.datafetcher.IntDataFetcher;
import se.synenia.media.reader.utils.rxpreferences.datafetcher.StringDataFetcher;

public class RxPreferences {
    private SharedPreferences preferences;

    public RxPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Preference<Boolean> getBoolean(String key, boolean defaultValue) {
        return new Preference<>(preferences, new BooleanDataFetcher(), key, defaultValue);
    }

    public Preference<Float> getFloat(String key, float defaultValue) {
        return new Preference<>(preferences, new FloatDataFetcher(), key, defaultValue);
    }

    public Preference<Integer> getInt(String key, int defaultValue) {
        return new Preference<>(preferences, new IntDataFetcher(), key, defaultValue);
    }

    /**
     * Integer sets have no native SharedPreferences type, so IntegerSetDataFetcher stores them
     * under the key as a string set.
     */
    public Preference<Set<Integer>> getIntegerSet(String key, Set<Integer> defaultValue) {
        return new Preference<>(preferences, new IntegerSetDataFetcher(), key, defaultValue);
    }

    public Preference<String> getString(String key, String defaultValue) {
        return new Preference<>(preferences, new StringDataFetcher(), key, defaultValue);
    }

    public Preference<Set<String>> getStringSet(String key, Set<String> defaultValue) {
        return new Preference<>(preferences, new StringSetDataFetcher(), key, defaultValue);
    }

    public static class StringSetDataFetcher implements DataFetcher<Set<String>> {

        @Override
        public Set<String> getValue(SharedPreferences preferences, String key, Set<String> defaultValue) {
            // The result is null only when the key is missing and defaultValue is null.
            Set<String> value = preferences.getStringSet(key, defaultValue);
            // SharedPreferences documents that the set it returns must not be modified, so callers
            // get a HashSet copy they are free to change.
            return value == null ? null : new HashSet<>(value);
        }

        @Override
        public void setValue(SharedPreferences preferences, String key, Set<String> value) {
            SharedPreferences.Editor editor = preferences.edit();
            // Writing null deletes the key, so the next read falls back to the caller's default.
            if (value == null) {
                editor.remove(key);
            } else {
                editor.putStringSet(key, value);
            }
            // apply updates the in-memory values at once and writes to disk in the background;
            // registered change listeners are notified of the key.
            editor.apply();
        }
    }

    public static class IntegerSetDataFetcher implements DataFetcher<Set<Integer>> {

        @Override
        public Set<Integer> getValue(SharedPreferences preferences, String key, Set<Integer> defaultValue) {
            // A null default here tells a missing key apart from a stored set; when the key is
            // missing, defaultValue itself is returned, not a copy.
            Set<String> stringSet = preferences.getStringSet(key, null);

            if (stringSet == null) {
                return defaultValue;
            }

            HashSet<Integer> result = new HashSet<>();
            for (String stringValue : stringSet) {
                // Each string is parsed as a decimal int, e.g. {"3", "42"} becomes {3, 42}; a
                // non-numeric entry makes Integer.valueOf throw NumberFormatException.
                result.add(Integer.valueOf(stringValue));
            }
            return result;
        }

        @Override
        public void setValue(SharedPreferences preferences, String key, Set<Integer> value) {
            SharedPreferences.Editor editor = preferences.edit();
            if (value == null) {
                editor.remove(key);
            } else {
                HashSet<String> stringSet = new HashSet<>();
                for (Integer intValue : value) {
                    // Unboxing a null element throws NullPointerException; a value such as 7 is
                    // stored as "7".
                    stringSet.add(String.valueOf(intValue.intValue()));
                }
                editor.putStringSet(key, stringSet);
            }
            editor.apply();
        }
    }
}
