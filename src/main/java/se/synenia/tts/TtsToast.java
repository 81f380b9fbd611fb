package se.synenia.tts;

import android.os.Handler;
import android.os.Looper;

import java.security.InvalidParameterException;
import java.util.concurrent.Semaphore;

/**
 * Container for all information required to issue an utterance, sound cue, or both.
 */
public class TtsToast {

	private final String mUtterance;
	final boolean mHardInterrupt;
	private final Object mUserData;
	private final int mPrefixSoundResourceId;
	private boolean mPlayWhenDisabled = false;
	private Semaphore semaphore = null;
	private Runnable onDonerunnable = null;

	/**
	 * Post a string resource as a hard-interrupt toast.
	 *
	 * @param toastResourceId resource id for the string to send to TTS, e.g. R.string.hello
	 */
	public static void postInterrupt(int toastResourceId) {
		post(new TtsToast(true, toastResourceId));
	}

	/**
	 * @see #postInterrupt(int)
	 *
	 * Blocks until the toast has been displayed.
	 */
	public static void sendInterrupt(int toastResourceId) {
		send(new TtsToast(true, toastResourceId));
	}

	/**
	 * @see #post(TtsToast)
	 */
	public void post() {
		post(this);
	}

	/**
	 * @see #send(TtsToast)
	 */
	public void send() {
		send(this);
	}


	public TtsToast(boolean interrupt, String utterance, Object userData) {
		mUtterance = utterance;
		mUserData = userData;
		mHardInterrupt = interrupt;
		mPrefixSoundResourceId = 0;
		// The null check runs after the fields are assigned, so a null utterance still makes the
		// constructor throw.
		if(null == utterance)
			throw new InvalidParameterException();
	}

	public TtsToast(boolean interrupt, int toastResourceId) {
		this(interrupt, 0, toastResourceId);
	}

	public TtsToast(boolean interrupt, int soundResourceId, int toastResourceId) {
		mPrefixSoundResourceId = soundResourceId;
		// Needs TtsService to supply a context before any resource-based toast is built.
		mUtterance = TtsService.getContext().getString(toastResourceId);
		mHardInterrupt = interrupt;
		mUserData = null;
		if(null == mUtterance)
			throw new InvalidParameterException();
	}

	public TtsToast(boolean interrupt, int toastResourceId, String... arguments) {
		this(interrupt, 0, toastResourceId, arguments);
	}

	public TtsToast(boolean interrupt, int soundResourceId, int toastResourceId, String... arguments) {
		mPrefixSoundResourceId = soundResourceId;
		String toast = TtsService.getContext().getString(toastResourceId);
		// The resource string is used as a format pattern, so a literal '%' in it must be written
		// '%%'.
		mUtterance = String.format(toast, arguments);
		mHardInterrupt = interrupt;
		mUserData = null;
		if(null == mUtterance) {
			throw new InvalidParameterException();
		}
	}

	/**
	 * Hand the toast to the TTS service.
	 * Does not wait for the toast to be displayed.
	 */
	private static void post(TtsToast event) {
		TtsService.getTtsService().postToast(event);
	}

	/**
	 * @see #post(TtsToast event)
	 */
	public static void post(int resource) {
		post(new TtsToast(false, resource));
	}

	/**
	 * @see #post(TtsToast event)
	 */
	public static void post(int resource, String... parameters) {
		post(new TtsToast(false, resource, parameters));
	}

	/**
	 * @see #post(TtsToast event)
	 */
	public static void postInterrupt(int resource, String... parameters) {
		post(new TtsToast(true, resource, parameters));
	}

	/**
	 * @see #post(TtsToast)
	 * @param s - an arbitrary string to TTS
	 */
	public static void post(String s) {
		post(new TtsToast(false, s, null));
	}

	/**
	 * @see #post(TtsToast event)
	 */
	public static void postInterrupt(String s) {
		post(new TtsToast(true, s, null));
	}

	/**
	 * @see #post(TtsToast event)
	 *
	 * @param prefixResource - put this resource id, e.g. sound=R.raw.sound before the main toast
	 * @param resource - add this toast to TTS after the optional sound cue
	 */
	public static void post(int prefixResource, int resource) {
		post(new TtsToast(false, prefixResource, resource));
	}

	/**
	 * @see #post(TtsToast event)
	 *
	 * @param prefixResource - put this resource id, e.g. sound=R.raw.sound before the main toast
	 * @param resource - add this toast to TTS after the optional sound cue
	 */
	public static void post(int prefixResource, int resource, String... parameters) {
		post(new TtsToast(false, prefixResource, resource, parameters));
	}

	/**
	 * @see #post(TtsToast event)
	 *
	 * @param s - an arbitrary string to send to TTS
	 */
	public static void postInterrupt(String s, Object userData) {
		post(new TtsToast(true, s, userData));
	}

	/**
	 * @see #post(TtsToast event)
	 */
	public static void post(String s, Object userData) {
		post(new TtsToast(false, s, userData));
	}


	/**
	 * Hand the toast to the TTS service and block until it is released,
	 * or at most about 10 seconds.
	 */
	private static void send(final TtsToast event) {
		// Created before handing the event over, so a release() that comes in immediately is not
		// lost.
		event.semaphore = new Semaphore(0);
		TtsService.getTtsService().sendToast(event);
		// A timer thread releases the semaphore after 10 seconds, so the caller wakes even if the
		// service never calls release().
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000, 0);
				} catch (InterruptedException e) {
					//nop
				}
				event.semaphore.release();
			}
		}, "TtsToast/EmergencyBreak").start(); // Avoid permanent locking
		// An interrupt ends the wait early and is swallowed, so the caller's interrupt status is
		// cleared.
		try { event.semaphore.acquire(); } catch (InterruptedException e) { }
	}

	/**
	 * @see #send(TtsToast event)
	 */
	public static void send(int resource) {
		send(new TtsToast(false, resource));
	}

	/**
	 * @see #send(TtsToast event)
	 */
	public static void send(int resource, String... parameters) {
		send(new TtsToast(false, resource, parameters));
	}

	/**
	 * @see #send(TtsToast event)
	 */
	public static void sendInterrupt(int resource, String... parameters) {
		send(new TtsToast(true, resource, parameters));
	}

	/**
	 * @see #send(TtsToast)
	 * @param s - an arbitrary string to TTS
	 */
	public static void send(String s) {
		send(new TtsToast(false, s, null));
	}

	/**
	 * @see #send(TtsToast event)
	 */
	public static void sendInterrupt(String s) {
		send(new TtsToast(true, s, null));
	}

	/**
	 * @see #send(TtsToast event)
	 *
	 * @param prefixResource - put this resource id, e.g. sound=R.raw.sound before the main toast
	 * @param resource - add this toast to TTS after the optional sound cue
	 */
	public static void send(int prefixResource, int resource) {
		send(new TtsToast(false, prefixResource, resource));
	}

	/**
	 * @see #send(TtsToast event)
	 *
	 * @param prefixResource - put this resource id, e.g. sound=R.raw.sound before the main toast
	 * @param resource - add this toast to TTS after the optional sound cue
	 */
	public static void send(int prefixResource, int resource, String... parameters) {
		send(new TtsToast(false, prefixResource, resource, parameters));
	}

	public static void post(final String uterrance, final Runnable doneRunnable) {
		TtsToast event = new TtsToast(false, uterrance, null);
		event.setOnDoneCallback(doneRunnable);
		post(event);
	}

	public int getPrefixSoundResourceId() {
		return mPrefixSoundResourceId;
	}

	public Object getUserData() {
		return mUserData;
	}

	public String getUtterance() {
		return mUtterance;
	}

	public boolean playWhenDisabled() {
		return mPlayWhenDisabled;
	}

	/**
	 * Called by whoever plays the toast: the done callback runs on the main thread, and release
	 * wakes a blocked send(). A toast can be released twice, once here and once by the timer,
	 * which is harmless.
	 */
	public void release() {
		if (onDonerunnable != null) {
			new Handler(Looper.getMainLooper()).post(onDonerunnable);
		}
		if (semaphore != null) {
			semaphore.release();
		}
	}

	public void setOnDoneCallback(Runnable onDoneRunnable) {
		this.onDonerunnable = onDoneRunnable;
	}

	public void setPlayWhenDisabled(boolean playWhenDisabled) {
		mPlayWhenDisabled = playWhenDisabled;
	}

	@Override
	public String toString() {
		return "Toast: " + mUtterance;
	}

}
