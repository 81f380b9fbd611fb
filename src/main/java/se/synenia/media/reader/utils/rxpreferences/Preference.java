/*
 * Wraps one SharedPreferences key so that its typed value can be read, written, or watched as an
 * RxJava Observable. Every read and write goes through the DataFetcher, with defaultValue passed
 * on each read. Each subscription to asObservable runs subscribe and then registerListener. That
 * emits the current value, then registers a PreferenceListener that emits a fresh read each time
 * the same key changes. Disposing the subscription unregisters that subscriber's listener.
 */
package se.synenia.media.reader.utils.rxpreferences;

import android.content.SharedPreferences;

import se.synenia.media.reader.utils.rxpreferences.datafetcher.DataFetcher;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

public class Preference<T> {

    /**
     * Belongs to a single emitter, so each subscriber holds its own listener registration and
     * receives its own re-reads.
     */
    public static class PreferenceListener<T> implements SharedPreferences.OnSharedPreferenceChangeListener {

        private DataFetcher<T> dataFetcher;
        private ObservableEmitter<T> emitter;
        private T defaultValue;
        private String key;

        public PreferenceListener(DataFetcher<T> dataFetcher, ObservableEmitter<T> emitter, String key, T defaultValue) {
            this.dataFetcher = dataFetcher;
            this.emitter = emitter;
            this.defaultValue = defaultValue;
            this.key = key;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
            // The call is made on the stored key, so a null changedKey simply fails to match
            // instead of throwing.
            if (key.equals(changedKey)) {
                // The listener can still be registered for a moment after disposal, so emissions
                // are skipped once the emitter is disposed.
                if (!((ObservableEmitter<T>) emitter).isDisposed()) {
                    ((ObservableEmitter<T>) emitter).onNext(dataFetcher.getValue(sharedPreferences, key, defaultValue));
                }
            }
        }

    }

    private SharedPreferences preferences;
    private DataFetcher<T> dataFetcher;
    private String key;
    private T defaultValue;

    private void removeListener(PreferenceListener<T> listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public T getValue() {
        return dataFetcher.getValue(preferences, key, defaultValue);
    }

    public void setValue(T value) {
        dataFetcher.setValue(preferences, key, value);
    }

    public Observable<T> asObservable() {
        return observeValue(key, dataFetcher);
    }

    private Observable<T> observeValue(String key, DataFetcher<T> dataFetcher) {
        // Observable.create runs this lambda once per subscriber, so each subscription registers
        // and later removes its own listener.
        return Observable.create(emitter -> subscribe(this, dataFetcher, key, (ObservableEmitter<T>) emitter));
    }

    public static <T> void subscribe(Preference<T> preference, DataFetcher<T> dataFetcher, String key, ObservableEmitter<T> emitter) {
        preference.registerListener(dataFetcher, key, emitter);
    }

    // Emits the current value, then every change of the key until the subscription is cancelled.
    private void registerListener(DataFetcher<T> dataFetcher, String key, ObservableEmitter<T> emitter) {
        // The initial value is emitted before the listener is registered, so subscribers get the
        // current value even if the key never changes.
        PreferenceListener<T> listener = new PreferenceListener<>(dataFetcher, emitter, key, defaultValue);
        if (!((ObservableEmitter<T>) emitter).isDisposed()) {
            ((ObservableEmitter<T>) emitter).onNext(dataFetcher.getValue(preferences, key, defaultValue));
        }
        // The cancellable set right after this ties unregistering to disposal, which stops the
        // shared SharedPreferences from notifying a finished subscriber.
        preferences.registerOnSharedPreferenceChangeListener(listener);

        ((ObservableEmitter<T>) emitter).setCancellable(() -> removeListener(listener));
    }

    public Preference(SharedPreferences preferences, DataFetcher<T> dataFetcher, String key, T defaultValue) {
        this.preferences = preferences;
        this.dataFetcher = dataFetcher;
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
