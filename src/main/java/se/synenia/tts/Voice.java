package se.synenia.tts;

import java.util.Locale;

/**
 * A voice the user can choose, wrapping one voice of an engine.
 */
public class Voice {

	private final TtsVoice mVoice;

	Voice(TtsVoice voice) {
		mVoice = voice;
	}

	public String getName() {
		return mVoice.getName();
	}

	public Locale getLanguage() {
		return mVoice.getLanguage();
	}

	Tts getTts() {
		return mVoice.getTts();
	}

	/**
	 * True for the voices of the platform's own TextToSpeech engine.
	 */
	public boolean isSystemVoice() {
		// Only the engine id is compared, so every voice of the standard engine counts, whatever
		// its name.
		return TtsStandard.ID.equals(mVoice.getTts().getId());
	}

	public boolean isActive() {
		TtsService service = TtsService.getTtsService();
		// Equality uses the wrapped engine voice, so a new wrapper of the active voice still
		// counts as active. Without a running service this is false.
		return service != null && this.equals(service.getActiveVoice());
	}

	/**
	 * Making a voice active stores it as the selected voice; other voices become inactive.
	 */
	public void setActive(boolean active) {
		TtsService service = TtsService.getTtsService();
		// false is ignored, and nothing happens without a service or when this voice is already
		// active.
		if (active && service != null && !isActive())
			service.selectVoice(this);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Voice)) return false;
		return mVoice.equals(((Voice) o).mVoice);
	}

	@Override
	public int hashCode() {
		return mVoice.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
