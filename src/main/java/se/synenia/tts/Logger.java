package se.synenia.tts;

/**
 * Receives the debug log of the TTS engines.
 */
public interface Logger
{
	/**
	 * TtsService hands an implementation to the standard engine when it starts.
	 */
	public void log(String message);
}
