package unnamed;

import java.util.List;

import se.synenia.tts.Voice;

/**
 * Passes the voices the TTS service configured, and the active one, on to the TtsManager streams
 * and the voice change events.
 */
public final class VoiceConfigurationListener {
    private final TtsManager manager;

    public VoiceConfigurationListener(TtsManager manager) {
        this.manager = manager;
    }

    public void onVoiceConfigurationChanged(List<Voice> voices, Voice activeVoice) {
        // The manager is updated first and the event is posted after; a null activeVoice goes into
        // the event unchanged.
        manager.setVoices(voices, activeVoice);
        TtsVoiceEvents.getInstance().post(new VoiceChangedEvent(activeVoice));
    }
}
