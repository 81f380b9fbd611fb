/*
 * Builds the voice selection rows from three TtsManager streams: download status, current voice
 * and available voices. Whenever any of them changes, the latest values are combined into a fresh
 * list. That list has a download row first while downloading, then one row per voice, with the
 * active voice marked by name. Each rebuild also refills a name-to-voice map, which selectVoice
 * uses to turn a clicked id back into a Voice to activate.
 */
package se.synenia.media.reader.screens.voiceselect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.synenia.media.reader.screens.voiceselect.adapter.model.DownloadDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceDisplayObject;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceSelectDisplayObject;
import se.synenia.tts.Voice;

import androidx.lifecycle.ViewModel;
import io.reactivex.rxjava3.core.Observable;
import unnamed.DownloadStatus;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.TtsManager;
import unnamed.VoiceState;

public class VoiceSelectViewModel extends ViewModel {

    private TtsManager ttsManager = TtsManager.getInstance();
    /**
     * Keyed by voice name. It is refilled on every emission and read by selectVoice.
     */
    private Map<String, Voice> voiceIdMap = new HashMap<>();
    private Observable<VoiceState> currentVoiceStream = ttsManager.currentVoiceStream;
    /**
     * Builds the combined stream lazily through a supplier and delivers it on the scheduler from
     * AndroidSchedulers.
     */
    Observable<List<VoiceSelectDisplayObject>> voiceStream =
        Observable.defer(() -> createVoiceStream(this)).observeOn(AndroidSchedulers.mainThread());

    // Entry points used by the stream supplier and the combining function.
    public static Observable createVoiceStream(VoiceSelectViewModel model) {
        return model.buildVoiceStream();
    }

    public static List combineVoices(VoiceSelectViewModel model, DownloadStatus status, VoiceState state, List voices) {
        return model.toDisplayObjects(status, state, voices);
    }

    private List<VoiceSelectDisplayObject> convertToDisplayObject(DownloadStatus status, Voice activeVoice, List<Voice> availableVoices) {
        List<VoiceSelectDisplayObject> displayObjects = new ArrayList<>();
        // While the status is DOWNLOADING, a download row leads the list, ahead of the voices.
        if(status == DownloadStatus.DOWNLOADING) {
            displayObjects.add(new DownloadDisplayObject());
        }

        String selectedVoiceName = "";
        if(activeVoice != null) {
            selectedVoiceName = activeVoice.getName();
        }

        // Cleared so that voices gone from the latest list can no longer be selected by id.
        voiceIdMap.clear();

        for(Voice voice: availableVoices) {
            voiceIdMap.put(voice.getName(), voice);

            // Voices are matched to the active one by name, and that name also serves as the row's
            // id and label.
            boolean voiceIsSelected = voice.getName().equals(selectedVoiceName);
            VoiceDisplayObject voiceDisplayObject = new VoiceDisplayObject(
                voice.getName(), voice.getName(), voiceIsSelected, voice);

            displayObjects.add(voiceDisplayObject);
        }

        return displayObjects;
    }

    private List toDisplayObjects(DownloadStatus status, VoiceState state, List voices) {
        return convertToDisplayObject(status, state.voice, voices);
    }

    private Observable buildVoiceStream() {
        TtsManager ttsManager = this.ttsManager;
        // combineLatest emits only after all three streams have emitted once, then again on each
        // change, reusing the latest values of the others. For example, a new download status
        // alone rebuilds the list with the last voice state and voices.
        return Observable.combineLatest(ttsManager.downloadStatusStream, currentVoiceStream, ttsManager.voicesStream,
                (status, state, voices) -> combineVoices(this, (DownloadStatus) status, (VoiceState) state, (List) voices));
    }

    public void selectVoice(String id) {
        // An id not in the current map is ignored.
        Voice voice = voiceIdMap.get(id);
        if(voice != null) {
            voice.setActive(true);
        }
    }
}
