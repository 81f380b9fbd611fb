package se.synenia.tts;

/**
 * Told when the engine starts speaking an utterance.
 */
public interface TtsTextStartListener
{
	/**
	 * Gives both the text and its utterance id, so listeners need not track ids themselves.
	 */
	public void onTextStart(String text, int utteranceId);
}
