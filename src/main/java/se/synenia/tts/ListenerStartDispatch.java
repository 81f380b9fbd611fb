/*
 * Defers a start-of-speech notice as a Runnable. run() passes text and id to the text-start
 * notifier when kind is 0, and to the toast-start notifier otherwise. listenerList must be the
 * subtype that matches kind, or the cast fails.
 */
package se.synenia.tts;

public final class ListenerStartDispatch implements Runnable {
	public final int kind;
	public final TtsService.ListenerList listenerList;
	public final String text;
	public final int id;

	public ListenerStartDispatch(TtsService.ListenerList listenerList, String text, int id, int kind) {
		this.kind = kind;
		this.listenerList = listenerList;
		this.text = text;
		this.id = id;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				TtsService.TextStartListenerList.notifyTextStart((TtsService.TextStartListenerList) listenerList, text, id);
				return;
			default:
				TtsService.ToastStartListenerList.notifyToastStart((TtsService.ToastStartListenerList) listenerList, text, id);
				return;
		}
	}
}
