package unnamed;

import se.synenia.tts.Voice;

/**
 * The voice in use; voice is null while no voice is configured.
 */
public final class VoiceState {
    /**
     * Null while no voice is configured, so read it only after a null check.
     */
    public final Voice voice;

    public VoiceState(Voice voice) {
        this.voice = voice;
    }
}
