package se.synenia.tts;

import android.content.Context;

/**
 * What the app supplies to the TTS service: its context, the stored voice and speech settings,
 * and where the engines' debug log and load errors go.
 */
public interface TtsAdapter
{
	public void debugLog(String message);

	public Context getContext();

	/**
	 * A name no engine offers makes the service pick the first voice.
	 */
	public String getSelectedVoice();

	public void setSelectedVoice(String voice);

	public float getSpeechPitch();

	public float getSpeechRate();

	/**
	 * Called with the engine id when the engine fails to initialise.
	 */
	public void onVoiceLoadError(String packageName);
}
