/*
 * Defers an end-of-speech notice as a Runnable. run() passes the stored text, id and flag to the
 * text-end notifier when kind is 0, and to the toast-end notifier for any other kind. listenerList
 * must be the subtype that matches kind, or the cast throws ClassCastException.
 */
package se.synenia.tts;

public final class ListenerEndDispatch implements Runnable {
	public final int kind;
	public final TtsService.ListenerList listenerList;
	public final String text;
	public final int id;
	public final boolean flag;

	public ListenerEndDispatch(TtsService.ListenerList listenerList, String text, int id, boolean flag, int kind) {
		this.kind = kind;
		this.listenerList = listenerList;
		this.text = text;
		this.id = id;
		this.flag = flag;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				TtsService.TextEndListenerList.notifyTextEnd((TtsService.TextEndListenerList) listenerList, text, id, flag);
				return;
			default:
				TtsService.ToastEndListenerList.notifyToastEnd((TtsService.ToastEndListenerList) listenerList, text, id, flag);
				return;
		}
	}
}
