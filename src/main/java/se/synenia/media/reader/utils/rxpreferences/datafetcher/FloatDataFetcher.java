package se.synenia.media.reader.utils.rxpreferences.datafetcher;

import android.content.SharedPreferences;

public class FloatDataFetcher implements DataFetcher<Float> {

    @Override
    public Float getValue(SharedPreferences preferences, String key, Float defaultValue) {
        // getFloat() takes a primitive, so a null defaultValue throws NullPointerException; a key
        // stored as another type throws ClassCastException.
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public void setValue(SharedPreferences preferences, String key, Float value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Writing null deletes the key, so the next read falls back to the caller's default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putFloat(key, value);
        }
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
