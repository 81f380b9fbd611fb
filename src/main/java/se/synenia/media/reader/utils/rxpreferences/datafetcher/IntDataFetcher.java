package se.synenia.media.reader.utils.rxpreferences.datafetcher;

import android.content.SharedPreferences;

public class IntDataFetcher implements DataFetcher<Integer> {

    @Override
    public Integer getValue(SharedPreferences preferences, String key, Integer defaultValue) {
        // getInt() takes a primitive, so a null defaultValue throws NullPointerException; a key
        // stored as another type throws ClassCastException.
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public void setValue(SharedPreferences preferences, String key, Integer value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Writing null deletes the key, so the next read falls back to the caller's default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putInt(key, value);
        }
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
