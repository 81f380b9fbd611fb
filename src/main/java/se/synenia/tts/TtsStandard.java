/*
 * Adapts the platform TextToSpeech engine to the Tts interface, with a single voice named after
 * the default engine. The constructor starts the engine asynchronously, and speak only logs until
 * the init callback succeeds and registers the progress listener. speak stores each utterance's
 * text under its numeric id and flushes the queue before speaking. The progress callbacks look up
 * that text by id and notify the start and end listeners on new threads. mSpeaking is set by speak
 * and cleared by shutdown or by completion of the most recent id.
 */
package se.synenia.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.TtsSegment;
import unnamed.TtsText;

class TtsStandard implements Tts {

	public static final String ID = "tts_standard";

	private final TextToSpeech currentTts;

	/**
	 * Reused by every speak call, so its utterance-id entry holds the id of the latest speak;
	 * onUtteranceCompleted compares against it.
	 */
	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private boolean mInitialized = false;
	private boolean mSpeaking = false;
	/**
	 * Maps an utterance id to its text from speak until the completion callback removes it; the
	 * start callback reads the entry and leaves it in place.
	 */
	private final SparseArray<String> utterances = new SparseArray<String>();

	private final Voice[] voices;
	private final Logger logger;

    public TtsStandard(Context context, TextToSpeech.OnInitListener listener, Logger logger) {
    	this.logger = logger;
		currentTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
	        public void onInit(int status) {
	        	TextToSpeech tts = currentTts;

	        	if(status == TextToSpeech.SUCCESS) {
	        		// Error, done and stop callbacks all funnel into onUtteranceCompleted, so an
	        		// utterance ends the same way however it stops.
	        		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

	        			@Override
	        			public void onError(String utteranceId) {
	        				Log.e("TTS", "Error! " + utteranceId);
	        				onUtteranceCompleted(utteranceId);
	        			}

						@Override
						public void onError(String utteranceId, int errorCode) {
							Log.e("TTS", "Error " + errorCode + ": " + utteranceId);
							onUtteranceCompleted(utteranceId);
						}

	        			@Override
	        			public void onDone(String utteranceId) {
	        				onUtteranceCompleted(utteranceId);
	        			}

						@Override
						public void onStart(String utteranceId) {
							onUtteranceStarted(utteranceId);
						}

						@Override
						public void onStop(String utteranceId, boolean interrupted) {
							onUtteranceCompleted(utteranceId);
						}
	        		});
	        		mInitialized = true;
	        	} else {
	        		// On failure mInitialized stays false, so later speak calls only log and
	        		// return.
	        		if (tts != null) tts.shutdown();
	        	}

	        	// The caller's listener gets the status in both cases, after this wrapper has
	        	// updated its own state.
	        	listener.onInit(status);
	        }
	    });
		voices = new Voice[] { new Voice(this, currentTts) };
    }

    private void onUtteranceCompleted(String utteranceId) {
    	logger.log("Utterance completed: " + utteranceId);
		if (textEndListener != null) {
			final TtsTextEndListener listener = textEndListener;
			// Ids come from String.valueOf in speak, so they parse back to the same int; a
			// non-numeric id would throw NumberFormatException.
			final int id = Integer.valueOf(utteranceId);
			// Looks up the text with an empty default, then removes it. A later completion for the
			// same id finds nothing and reports empty text with a true flag.
			final String utterance = utterances.get(id, "");
			utterances.remove(id);
			// The listener runs on a new thread, not on the thread that delivers the engine
			// callback.
			new Thread(new Runnable() {
				@Override
				public void run() {
					listener.onTextEnd(utterance, id, utterance.isEmpty());
				}
			}).start();
		}
		// Only completion of the latest id clears mSpeaking. An older id that finishes after a
		// newer speak, such as one cut off by its flush, leaves the new utterance marked as
		// speaking.
		synchronized (this) {
			String current = mParams.get(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
			if (current != null && current.equals(utteranceId)) mSpeaking = false;
		}
    }

    private void onUtteranceStarted(String utteranceId) {
    	logger.log("Utterance started: " + utteranceId);
    	if (textStartListener != null) {
    		final TtsTextStartListener listener = textStartListener;
    		final int id = Integer.valueOf(utteranceId);
    		// The entry is left in place so the end callback can still find the text.
    		final String utterance = utterances.get(id, "");
			new Thread(new Runnable() {
				@Override
				public void run() {
					listener.onTextStart(utterance, id);
				}
			}).start();
    	}
    }

    @Override
	public String getId() {
		return ID;
	}

	@Override
	public TtsVoice[] getVoices() {
		return voices;
	}

	private TtsTextEndListener textEndListener = null;
	@Override
	public void setTextEndListener(TtsTextEndListener listener) {
		textEndListener = listener;
	}

	private TtsTextStartListener textStartListener = null;
	@Override
	public void setTextStartListener(TtsTextStartListener listener) {
		textStartListener = listener;
	}

	/** Concatenates the text of all segments. */
	@Override
	public String getTtsString(TtsText text) {
		StringBuilder sb = new StringBuilder();
		for(TtsSegment tts : (ArrayList<TtsSegment>) text.segments)
			sb.append(tts.text);
		return sb.toString();
	}

	@Override
	public void setLanguage(Locale language) {
		currentTts.setLanguage(language);
	}

	@Override
	public int toDisplayIndex(TtsText text, int ttsIndex) {
		int nbrChars = 0;
		int mini = 0;
		int maxi = 0;

		for(TtsSegment segment : (ArrayList<TtsSegment>) text.segments) {
			maxi = mini + segment.text.length();
			// Example: with segments "ab" and "cde", index 3 falls in [2,5) of the second segment
			// and maps to 3 - 2 + 2 = 3. An index of -1 ends clamped to 0, and 7 ends clamped to
			// 5.
			if(ttsIndex >= mini && ttsIndex < maxi) return (ttsIndex - mini + nbrChars);
			nbrChars += segment.text.length();
			mini = maxi;
		}

		// Utterances can start earlier than actual
		// displayable text => ttsIndex < 0. Fixed value.
		// Also if ttsIndex > nbrChars, happens too.
		return Math.min(Math.max(0, ttsIndex), nbrChars);
	}

	@Override
	public void setVoice(String name, boolean reinstantiate) {
		// Only posts a spoken notification, and only when reinstantiate is true; the engine's
		// voice is not changed here.
		if (reinstantiate)
			TtsToast.post(R.string.notification_standard_voice_chosen);
	}

	@Override
	public boolean isSpeaking() {
		return mSpeaking;
	}

	@Override
	public void setPitch(float pitch) {
		currentTts.setPitch(pitch);
	}

	@Override
	public void setSpeechRate(float rate) {
		currentTts.setSpeechRate(rate);
	}

	@Override
	public void shutdown() {
		// stop is tried only after successful init, and any exception is logged, not thrown.
		// mSpeaking is cleared either way, and the engine itself is not shut down.
		if(mInitialized) {
			try {
				currentTts.stop();
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
			}
		}
		mSpeaking = false;
	}

	/**
	 * Synchronized like the completion check, so the utterance id in mParams cannot change between
	 * that check's read and its comparison.
	 */
	@Override
	synchronized public void speak(String utterance, int id) {
		logger.log("Speak " + id + ": " + utterance);
		if(!mInitialized) {
			logger.log("ERR. Not initialized.");
			return;
		}
		mSpeaking = true;

		mParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(id));

		try {
			// The text is stored before speaking so the start callback can find it. stop followed
			// by QUEUE_FLUSH drops whatever is still playing or queued.
			utterances.put(id, utterance);
			currentTts.stop();
			currentTts.speak(utterance, TextToSpeech.QUEUE_FLUSH, mParams);
		} catch (Exception e) {
			logger.log(Log.getStackTraceString(e));
			Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
		}
	}

	@Override
	public void setWordPosListener(TtsWordPosListener listener) {
		// Not supported.
	}

	public static class Voice implements TtsVoice {

		private final TextToSpeech mTts;
		private final TtsStandard mTtsWrapper;
		private final String mName;

		public Voice(TtsStandard ttsWrapper, TextToSpeech tts) {
			mTtsWrapper = ttsWrapper;
			mTts = tts;
			mName = queryName();
		}

		/**
		 * Returns the label of the engine whose package name equals the default engine, or
		 * "Standard" if none matches.
		 */
		private String queryName() {
			String defaultEngine = mTts.getDefaultEngine();

			for (TextToSpeech.EngineInfo engine : mTts.getEngines()) {
				if (engine.name.equals(defaultEngine)) {
					return engine.label;
				}
			}
			return "Standard";
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof Voice)) return false;

			Voice voice = (Voice) o;

			// Equality goes by name only, which keeps it consistent with hashCode.
			return getName().equals(voice.getName());
		}

		@Override
		public Locale getLanguage() {
			return mTts.getLanguage();
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public Tts getTts() {
			return mTtsWrapper;
		}

		@Override
		public int hashCode() {
			return getName().hashCode();
		}

		@Override
		public String toString() {
			// Returns the default engine's package name, not the label held in mName.
			return mTts.getDefaultEngine();
		}
	}
}
