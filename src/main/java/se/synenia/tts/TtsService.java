/*
 * Runs text-to-speech and audio playback for the process through one instance that its constructor
 * stores in sInstance. start creates the engine and wires its callbacks: utterance start and end
 * events go to the toast or the text listener lists, depending on whether the id is in mToastIds,
 * and are dispatched on the service's own handler thread. Toasts and speak draw ids from one
 * counter. Audio goes through AudioPlayer, as an AudioPlayback for local files and raw resources
 * or as a StreamPlayback for uris.
 */
package se.synenia.tts;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.TtsStartCallback;
import unnamed.VoiceConfigurationListener;

/**
 * Process-wide text-to-speech and audio clip service. The static methods work on the instance
 * that was started last and do nothing before one is started.
 */
public class TtsService {

	public interface OnAdditionalTtsInstancesCreatedListener
	{
		public void onAdditionalTtsInstancesCreated(List list);
	}

	public static abstract class ListenerList<T>
	{
		/**
		 * Copy-on-write, so the notify loops iterate a snapshot and a listener may add or remove
		 * listeners during dispatch without a ConcurrentModificationException.
		 */
		final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();
	}

	public static final class TextEndListenerList extends ListenerList<TtsTextEndListener>
	{
		public static void notifyTextEnd(TextEndListenerList list, String text, int id, boolean flushed) {
			for (TtsTextEndListener listener : list.listeners)
				listener.onTextEnd(text, id, flushed);
		}
	}

	public static final class TextStartListenerList extends ListenerList<TtsTextStartListener>
	{
		public static void notifyTextStart(TextStartListenerList list, String text, int id) {
			for (TtsTextStartListener listener : list.listeners)
				listener.onTextStart(text, id);
		}
	}

	/**
	 * Holds the toasts being spoken; the end of a toast's utterance releases it.
	 */
	public static final class ToastEndListenerList extends ListenerList<TtsToast>
	{
		public static void notifyToastEnd(ToastEndListenerList list, String text, int id, boolean flushed) {
			for (TtsToast toast : list.listeners) {
				// A flushed end releases every held toast; otherwise only toasts whose utterance
				// text equals the ended text are released.
				if (toast.getUtterance().equals(text) || flushed) {
					// Removing inside the loop works because the iterator walks the list's earlier
					// snapshot.
					list.listeners.remove(toast);
					toast.release();
				}
			}
		}
	}

	public static final class ToastStartListenerList extends ListenerList<TtsTextStartListener>
	{
		public static void notifyToastStart(ToastStartListenerList list, String text, int id) {
			for (TtsTextStartListener listener : list.listeners)
				listener.onTextStart(text, id);
		}
	}

	public static abstract class MediaPlayback
	{
		final TtsService service;
		final String id;
		/**
		 * Set by handleClipEnd once the clip ends or fails.
		 */
		boolean finished = false;

		MediaPlayback(TtsService service, String id) {
			this.service = service;
			this.id = id;
		}
	}

	/**
	 * A clip from a file, or a raw sound resource when path is null.
	 */
	public static final class AudioPlayback extends MediaPlayback
	{
		final String path;
		final int resourceId;

		AudioPlayback(TtsService service, String id, String path, int resourceId) {
			super(service, id);
			this.path = path;
			this.resourceId = resourceId;
		}

		public static void runPosted(AudioPlayback playback, boolean wait) {
			try {
				// A file is played with a callback object; a raw resource is not, so its end is
				// marked as soon as play returns.
				if (playback.path != null)
					playback.service.audioPlayer.play(playback.path, 0, -1, wait, new TtsServiceCallbacks(playback, 0));
				else {
					playback.service.audioPlayer.play(playback.resourceId, wait);
					handleClipEnd(playback, false);
				}
			} catch (Exception e) {
				// Any exception from the player is logged, and the clip is then marked finished as
				// cancelled.
				playback.service.log(e.toString());
				handleClipEnd(playback, true);
			}
		}

		public static void handleClipEnd(AudioPlayback playback, boolean cancelled) {
			playback.finished = true;
			// For example this logs "Clip end toast (cancelled)", but only when the service was
			// built with debug on.
			playback.service.log("Clip end " + playback.id + (cancelled ? " (cancelled)" : ""));
		}
	}

	/**
	 * Audio streamed from a uri, e.g. the recorded version of an article.
	 */
	public static final class StreamPlayback extends MediaPlayback
	{
		final Uri uri;

		StreamPlayback(TtsService service, String id, Uri uri) {
			super(service, id);
			this.uri = uri;
		}

		public static void runPosted(StreamPlayback playback, boolean wait) {
			try {
				playback.service.audioPlayer.play(playback.uri, 0, wait, new TtsServiceCallbacks(playback, 1));
			} catch (Exception e) {
				playback.service.log(e.toString());
				handleClipEnd(playback, true);
			}
		}

		public static void handleClipEnd(StreamPlayback playback, boolean cancelled) {
			playback.finished = true;
			playback.service.log("Stream end " + playback.id + (cancelled ? " (cancelled)" : ""));
		}
	}

	/**
	 * Overwritten by each constructor call, so the static methods act on the most recently
	 * constructed service.
	 */
	private static TtsService sInstance;

	private final Context mContext;
	private final AudioPlayer audioPlayer;
	private final TtsAdapter mAdapter;
	private final boolean mDebug;
	private final Handler mHandler;
	/**
	 * incrementAndGet starts at 1, so a real utterance id is never 0, the value speak returns when
	 * there is no engine.
	 */
	private final AtomicInteger mUtteranceIds = new AtomicInteger();

	private final TextEndListenerList mTextEndListeners = new TextEndListenerList();
	private final TextStartListenerList mTextStartListeners = new TextStartListenerList();
	private final ToastEndListenerList mToastEndListeners = new ToastEndListenerList();
	private final ToastStartListenerList mToastStartListeners = new ToastStartListenerList();
	private final CopyOnWriteArrayList<TtsWordPosListener> mWordPosListeners = new CopyOnWriteArrayList<TtsWordPosListener>();
	private final CopyOnWriteArrayList<VoiceConfigurationListener> mVoiceConfigurationListeners = new CopyOnWriteArrayList<VoiceConfigurationListener>();
	/**
	 * Ids of toast utterances: the start callback only tests membership, and the end callback
	 * removes the id.
	 */
	private final List<Integer> mToastIds = new CopyOnWriteArrayList<Integer>();

	private Tts mTts;
	/**
	 * Empty until the engine reports success, so getVoices returns an empty array before then.
	 */
	private Voice[] mVoices = new Voice[0];
	private Voice mActiveVoice;
	private MediaPlayback mPlayback;

	public TtsService(Context context, AudioPlayer audioPlayer, TtsAdapter adapter, boolean debug) {
		// Keeps the application context when there is one, so the long-lived instance does not
		// hold on to the given context.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.audioPlayer = audioPlayer;
		mAdapter = adapter;
		mDebug = debug;
		// A dedicated looper thread that runs the posted toasts, listener dispatches and
		// non-waiting playback.
		HandlerThread thread = new HandlerThread("TtsService");
		thread.start();
		mHandler = new Handler(thread.getLooper());
		// Published last, after every field is set.
		sInstance = this;
	}

	public static Context getContext() {
		return sInstance.mContext;
	}

	public static TtsService getTtsService() {
		return sInstance;
	}

	public void addVoiceConfigurationListener(VoiceConfigurationListener listener) {
		mVoiceConfigurationListeners.add(listener);
	}

	/**
	 * Creates the engine; the callback is told the engine's init status, and the voices are
	 * configured once the engine is ready (none, with no active voice, when it fails).
	 */
	public void start(final TtsStartCallback callback) {
		final Logger logger = new TtsServiceCallbacks(mAdapter, 0);
		// A one-element array lets the init listener reach the engine, which it cannot name while
		// its own constructor is still running.
		final TtsStandard[] engine = new TtsStandard[1];
		engine[0] = new TtsStandard(mContext, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// On success the single engine is handed over as a list, the same path that
				// configures voices for any list of engines.
				if (status == TextToSpeech.SUCCESS) {
					List<Tts> instances = new ArrayList<Tts>();
					instances.add(engine[0]);
					handleAdditionalTtsInstancesCreated(TtsService.this, instances);
				} else {
					mAdapter.onVoiceLoadError(TtsStandard.ID);
					notifyVoiceConfiguration();
					postToast(new TtsToast(false, R.raw.talsyntessaknas, R.string.tts_missing));
				}
				// The caller gets the status after the voices are configured or the failure toast
				// is queued.
				callback.onStart(status);
			}
		}, logger);
		mTts = engine[0];
		mTts.setTextEndListener(new TtsTextEndListener() {
			@Override
			public void onTextEnd(String text, int utteranceId, boolean flushed) {
				// The cast makes this remove(Object) rather than remove(int index), and removing
				// the id at the end routes each toast id only once.
				if (mToastIds.remove((Integer) utteranceId))
					mHandler.post(new ListenerEndDispatch(mToastEndListeners, text, utteranceId, flushed, 1));
				else
					mHandler.post(new ListenerEndDispatch(mTextEndListeners, text, utteranceId, flushed, 0));
			}
		});
		mTts.setTextStartListener(new TtsTextStartListener() {
			@Override
			public void onTextStart(String text, int utteranceId) {
				// contains, not remove, because the id must still be present when the end callback
				// arrives.
				if (mToastIds.contains(utteranceId))
					mHandler.post(new ListenerStartDispatch(mToastStartListeners, text, utteranceId, 1));
				else
					mHandler.post(new ListenerStartDispatch(mTextStartListeners, text, utteranceId, 0));
			}
		});
		mTts.setWordPosListener(new TtsWordPosListener() {
			@Override
			public void onWordPos(int wordPos, int wordLen) {
				// Word positions go straight to the listeners on the engine's calling thread, not
				// through the handler.
				for (TtsWordPosListener listener : mWordPosListeners)
					listener.onWordPos(wordPos, wordLen);
			}
		});
	}

	/**
	 * Collects the voices of the engines and picks the stored voice, or the first one when the
	 * stored one is not among them.
	 */
	public static void handleAdditionalTtsInstancesCreated(TtsService service, List list) {
		List<Voice> voices = new ArrayList<Voice>();
		for (Object tts : list) {
			((Tts) tts).setSpeechRate(service.mAdapter.getSpeechRate());
			((Tts) tts).setPitch(service.mAdapter.getSpeechPitch());
			for (TtsVoice voice : ((Tts) tts).getVoices())
				voices.add(new Voice(voice));
		}
		service.mVoices = voices.toArray(new Voice[0]);
		Voice active = null;
		String selected = service.mAdapter.getSelectedVoice();
		// There is no break, so when several voices share the stored name the last one wins. For
		// example, with voices [a, b], a stored "b" picks b and a stored "z" falls back to a; with
		// no voices, active stays null.
		for (Voice voice : service.mVoices) {
			if (voice.getName().equals(selected))
				active = voice;
		}
		if (active == null && service.mVoices.length > 0)
			active = service.mVoices[0];
		service.mActiveVoice = active;
		service.notifyVoiceConfiguration();
	}

	private void notifyVoiceConfiguration() {
		// A fresh list is built on each call, so listeners cannot change mVoices through it.
		List<Voice> voices = new ArrayList<Voice>();
		for (Voice voice : mVoices)
			voices.add(voice);
		for (VoiceConfigurationListener listener : mVoiceConfigurationListeners)
			listener.onVoiceConfigurationChanged(voices, mActiveVoice);
	}

	void selectVoice(Voice voice) {
		mActiveVoice = voice;
		mAdapter.setSelectedVoice(voice.getName());
		// The voice's own engine is switched, which matters when voices come from several engines.
		voice.getTts().setVoice(voice.getName(), false);
		notifyVoiceConfiguration();
	}

	Voice getActiveVoice() {
		return mActiveVoice;
	}

	private void log(String message) {
		// Messages reach the adapter only if debug was set at construction.
		if (mDebug)
			mAdapter.debugLog(message);
	}

	public void postToast(final TtsToast toast) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showToast(TtsService.this, toast);
			}
		});
	}

	public void sendToast(TtsToast toast) {
		// Same as postToast: the toast is queued on the handler thread, never shown on the
		// caller's.
		postToast(toast);
	}

	/**
	 * Plays the toast's sound cue, then speaks it; a hard interrupt stops what is being spoken
	 * first. The toast is released when its utterance ends.
	 */
	public static void showToast(TtsService service, TtsToast toast) {
		// The sound cue plays before the engine check, so it sounds even when nothing can be
		// spoken.
		if (toast.getPrefixSoundResourceId() != 0)
			AudioPlayback.runPosted(new AudioPlayback(service, "toast", null, toast.getPrefixSoundResourceId()), true);
		if (service.mTts == null || service.mActiveVoice == null) {
			toast.release();
			return;
		}
		if (toast.mHardInterrupt)
			service.mTts.shutdown();
		int id = service.mUtteranceIds.incrementAndGet();
		// The id is registered before speak, so the engine's start and end callbacks for it
		// already see a toast.
		service.mToastIds.add(id);
		// The toast stays in the end list until notifyToastEnd releases it.
		service.mToastEndListeners.listeners.add(toast);
		service.mTts.speak(toast.getUtterance(), id);
	}

	public static Voice[] getVoices() {
		return sInstance == null ? new Voice[0] : sInstance.mVoices;
	}

	public static void addTextEndListener(TtsTextEndListener listener) {
		// Adding the same listener twice is ignored, and before a service exists the call is
		// dropped.
		if (sInstance != null && !sInstance.mTextEndListeners.listeners.contains(listener))
			sInstance.mTextEndListeners.listeners.add(listener);
	}

	public static void removeTextEndListener(TtsTextEndListener listener) {
		if (sInstance != null)
			sInstance.mTextEndListeners.listeners.remove(listener);
	}

	public static void addWordPosListener(TtsWordPosListener listener) {
		if (sInstance != null && !sInstance.mWordPosListeners.contains(listener))
			sInstance.mWordPosListeners.add(listener);
	}

	public static void removeWordPosListener(TtsWordPosListener listener) {
		if (sInstance != null)
			sInstance.mWordPosListeners.remove(listener);
	}

	/**
	 * Speaks the text and returns its utterance id, which the text end listeners get back; 0 when
	 * there is no engine.
	 */
	public static int speak(String text, boolean interrupt) {
		TtsService service = sInstance;
		if (service == null || service.mTts == null)
			return 0;
		// With interrupt, shutdown is called on the engine before the new text is queued, as
		// showToast does for a hard interrupt.
		if (interrupt)
			service.mTts.shutdown();
		int id = service.mUtteranceIds.incrementAndGet();
		service.mTts.speak(text, id);
		return id;
	}

	public static void stopTtsOnly() {
		if (sInstance != null && sInstance.mTts != null)
			sInstance.mTts.shutdown();
	}

	public static void setSpeechRate(float speechRate) {
		if (sInstance != null && sInstance.mTts != null)
			sInstance.mTts.setSpeechRate(speechRate);
	}

	public static void setLanguage(Locale language) {
		// A null locale leaves the language unchanged.
		if (sInstance != null && sInstance.mTts != null && language != null)
			sInstance.mTts.setLanguage(language);
	}

	/**
	 * Plays audio for the given playback id: the local file when ttsFile names one that exists,
	 * else the stream at uri.
	 */
	public static void play(String id, Uri uri, String ttsFile, boolean wait) {
		TtsService service = sInstance;
		if (service == null)
			return;
		// Any current audio is stopped before the new playback is chosen.
		service.audioPlayer.stop();
		MediaPlayback playback;
		// A ttsFile that the file manager does not report as existing falls back to streaming the
		// uri.
		if (ttsFile != null && service.audioPlayer.getFileManager().fileExists(ttsFile))
			playback = new AudioPlayback(service, id, ttsFile, 0);
		else
			playback = new StreamPlayback(service, id, uri);
		// Recorded before it runs, so getAudioDuration already sees it while the playback is still
		// posted.
		service.mPlayback = playback;
		// With wait the playback runs on the caller's thread; otherwise it is posted to the
		// handler thread, with 0 passed for a file clip and 1 for a stream.
		if (wait)
			new PlaybackRunnable(playback, true, playback instanceof AudioPlayback ? 0 : 1).run();
		else
			service.mHandler.post(new PlaybackRunnable(playback, false, playback instanceof AudioPlayback ? 0 : 1));
	}

	public static void pausePlayback() {
		if (sInstance != null)
			sInstance.audioPlayer.pause();
	}

	public static void resumePlayback() {
		if (sInstance != null)
			sInstance.audioPlayer.resume();
	}

	public static void seekTo(int milliseconds) {
		if (sInstance != null)
			sInstance.audioPlayer.seekTo(milliseconds);
	}

	public static void stopAudioOnly() {
		if (sInstance != null) {
			sInstance.audioPlayer.stop();
			// Clearing mPlayback makes getAudioDuration return 0 until the next play.
			sInstance.mPlayback = null;
		}
	}

	public static long getCurrentAudioPosition() {
		// Unlike getAudioDuration, this does not check mPlayback and asks the player directly.
		return sInstance == null ? 0 : sInstance.audioPlayer.getCurrentPosition();
	}

	public static long getAudioDuration() {
		return sInstance == null || sInstance.mPlayback == null ? 0 : sInstance.audioPlayer.getDuration();
	}
}
