/*
 * One class implements three callback interfaces, and each method forwards to a static handler on
 * owner, cast at every call. log needs a TtsAdapter owner and the instance-creation callback needs
 * a TtsService. onClipEnd needs an audio playback when kind is 0 and a stream playback otherwise.
 */
package se.synenia.tts;

import java.util.List;

public final class TtsServiceCallbacks implements AudioPlayer.ClipEndListener, Logger, TtsService.OnAdditionalTtsInstancesCreatedListener {
	public final int kind;
	public final Object owner;

	public TtsServiceCallbacks(Object owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void log(String str) {
		((TtsAdapter) owner).debugLog(str);
	}

	@Override
	public final void onAdditionalTtsInstancesCreated(List list) {
		TtsService.handleAdditionalTtsInstancesCreated((TtsService) owner, list);
	}

	@Override
	public final void onClipEnd(boolean flag) {
		switch (kind) {
			case 0:
				TtsService.AudioPlayback.handleClipEnd((TtsService.AudioPlayback) owner, flag);
				return;
			default:
				TtsService.StreamPlayback.handleClipEnd((TtsService.StreamPlayback) owner, flag);
				return;
		}
	}
}
