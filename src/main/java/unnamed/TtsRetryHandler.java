/*
 * Implements TtsAdapter for the TTS service. It supplies the context and reads and writes the
 * selected voice in the manager's SharedPreferences under the key voice. Pitch and rate stay fixed
 * at 1.0, and messages and voice load errors go to Timber.
 */
package unnamed;

import android.content.Context;

import se.synenia.tts.TtsAdapter;
import timber.log.Timber;

/**
 * The app's side of the TTS service: the voice stored in the manager's preferences, normal pitch
 * and rate, and the engines' log.
 */
public final class TtsRetryHandler implements TtsAdapter {
    private final TtsManager manager;
    private final Context context;
    public final int kind;

    public TtsRetryHandler(TtsManager manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void debugLog(String message) {
        Timber.d("");
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getSelectedVoice() {
        // Falls back to the manager's voice field when nothing is stored. The manager's
        // preferences must be set before this runs, or the call throws.
        return manager.preferences.getString("voice", manager.voice);
    }

    @Override
    public void setSelectedVoice(String voice) {
        Timber.d("");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getSelectedVoice already sees the new voice.
        manager.preferences.edit().putString("voice", voice).apply();
    }

    @Override
    public float getSpeechPitch() {
        // 1.0 is the engine's normal pitch; getSpeechRate likewise returns normal speed.
        return 1.0f;
    }

    @Override
    public float getSpeechRate() {
        return 1.0f;
    }

    @Override
    public void onVoiceLoadError(String packageName) {
        Timber.e("");
    }
}
