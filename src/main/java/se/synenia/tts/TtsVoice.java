package se.synenia.tts;

import java.util.Locale;

/**
 * A voice of one Tts engine.
 */
interface TtsVoice
{
	public Locale getLanguage();

	public String getName();

	/**
	 * Voice compares this engine's id to tell platform voices from others.
	 */
	public Tts getTts();
}
