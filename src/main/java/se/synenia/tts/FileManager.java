package se.synenia.tts;

/**
 * Resolves the sound files that AudioPlayer plays: extractToTempFile returns a path MediaPlayer
 * can open.
 */
public interface FileManager
{
	public String extractToTempFile(String fileName);

	/**
	 * TtsService.play uses this to choose a local file over the stream.
	 */
	public boolean fileExists(String fileName);
}
