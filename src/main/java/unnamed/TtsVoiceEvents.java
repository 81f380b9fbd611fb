package unnamed;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * Process-wide stream of voice changes; a new subscriber first gets the latest change.
 */
public final class TtsVoiceEvents {
    private static final TtsVoiceEvents instance = new TtsVoiceEvents();

    /**
     * A BehaviorSubject replays only the latest event to a new subscriber; before the first post
     * it replays nothing.
     */
    private final BehaviorSubject<VoiceChangedEvent> subject = BehaviorSubject.create();
    /**
     * hide() keeps subscribers from casting back to the subject and posting themselves.
     */
    public final Observable<VoiceChangedEvent> voiceChanges = subject.hide();

    public static TtsVoiceEvents getInstance() {
        return instance;
    }

    public void post(VoiceChangedEvent event) {
        subject.onNext(event);
    }
}
