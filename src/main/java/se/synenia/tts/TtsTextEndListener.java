package se.synenia.tts;

/**
 * Told when an utterance ends; flushed is true when it was cut off or had no text.
 */
public interface TtsTextEndListener
{
	/**
	 * flushed lets a listener tell a cut-off or empty utterance from a finished one.
	 */
	public void onTextEnd(String text, int utteranceId, boolean flushed);
}
