/*
 * Contract for a speech engine: choosing voice, language, pitch and rate, speaking text with a
 * queue mode, and reporting text start, text end and word positions through listeners.
 */
package se.synenia.tts;

import java.util.Locale;

import unnamed.TtsText;

interface Tts
{

	public String getId();

	public String getTtsString(TtsText ttsText);

	public TtsVoice[] getVoices();

	public boolean isSpeaking();

	public void setLanguage(Locale language);

	public void setPitch(float pitch);

	public void setSpeechRate(float speechRate);

	public void setTextEndListener(TtsTextEndListener listener);

	public void setTextStartListener(TtsTextStartListener listener);

	public void setVoice(String voiceName, boolean useFallback);

	public void setWordPosListener(TtsWordPosListener listener);

	public void shutdown();

	public void speak(String text, int queueMode);

	public int toDisplayIndex(TtsText ttsText, int index);
}
