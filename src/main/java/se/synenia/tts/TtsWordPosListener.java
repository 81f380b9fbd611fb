package se.synenia.tts;

/**
 * Told which word of the current utterance is being spoken, by character index and length.
 */
public interface TtsWordPosListener
{
	/**
	 * Example: wordPos 4 and wordLen 5 cover text.substring(4, 9) of the utterance.
	 */
	public void onWordPos(int wordPos, int wordLen);
}
