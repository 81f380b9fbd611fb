package unnamed;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import se.synenia.tts.TtsService;
import se.synenia.tts.Voice;

/**
 * Holds the TTS service with its voice settings (voice is the default voice name, preferences
 * the stored choice) and streams the voices, the active voice and the voice download status.
 */
public final class TtsManager {
    private static TtsManager instance;

    public String voice;
    public SharedPreferences preferences;
    public TtsService service;

    /**
     * Defaults give new subscribers an empty list, no voice and NOT_DOWNLOADING before any update.
     */
    private final BehaviorSubject<List<Voice>> voicesSubject = BehaviorSubject.createDefault(new ArrayList<Voice>());
    private final BehaviorSubject<VoiceState> currentVoiceSubject = BehaviorSubject.createDefault(new VoiceState(null));
    private final BehaviorSubject<DownloadStatus> downloadStatusSubject = BehaviorSubject.createDefault(DownloadStatus.NOT_DOWNLOADING);

    /**
     * hide() keeps callers from casting back to the subject and emitting.
     */
    public final Observable<List<Voice>> voicesStream = voicesSubject.hide();
    public final Observable<VoiceState> currentVoiceStream = currentVoiceSubject.hide();
    public final Observable<DownloadStatus> downloadStatusStream = downloadStatusSubject.hide();

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    public void setVoices(List<Voice> voices, Voice activeVoice) {
        // Copied so later changes to the caller's list never reach subscribers.
        voicesSubject.onNext(new ArrayList<>(voices));
        // Voices are emitted before the active voice.
        currentVoiceSubject.onNext(new VoiceState(activeVoice));
    }
}
