package unnamed;

import se.synenia.tts.Voice;

/**
 * Tells that the active voice changed; voice is null when there is none.
 */
public final class VoiceChangedEvent {
    /**
     * Null means no voice is active; subscribers must handle that case.
     */
    public final Voice voice;

    public VoiceChangedEvent(Voice voice) {
        this.voice = voice;
    }
}
