/*
 * Defers playback work: run() hands the flag to the audio playback's runPosted when kind is 0 and
 * to the stream playback's otherwise. playback must be the subtype that matches kind, or the cast
 * fails.
 */
package se.synenia.tts;

public final class PlaybackRunnable implements Runnable {
	public final int kind;
	public final boolean flag;
	public final TtsService.MediaPlayback playback;

	public PlaybackRunnable(TtsService.MediaPlayback mediaPlayback, boolean flag, int kind) {
		this.kind = kind;
		this.playback = mediaPlayback;
		this.flag = flag;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				TtsService.AudioPlayback.runPosted((TtsService.AudioPlayback) playback, flag);
				break;
			default:
				TtsService.StreamPlayback.runPosted((TtsService.StreamPlayback) playback, flag);
				break;
		}
	}
}
