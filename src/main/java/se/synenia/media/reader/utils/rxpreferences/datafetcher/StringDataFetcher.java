package se.synenia.media.reader.utils.rxpreferences.datafetcher;

import android.content.SharedPreferences;

public class StringDataFetcher implements DataFetcher<String> {

    @Override
    public String getValue(SharedPreferences preferences, String key, String defaultValue) {
        // A null defaultValue is allowed and returned for a missing key; a key stored as another
        // type throws ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public void setValue(SharedPreferences preferences, String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Writing null deletes the key, so the next read falls back to the caller's default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
