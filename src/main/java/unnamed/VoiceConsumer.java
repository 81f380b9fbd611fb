package unnamed;

import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;
import se.synenia.media.reader.screens.voiceselect.VoiceSelectFragment;

/**
 * Subscriber of the voice select screen: kind 0 takes the voice list, any other value a clicked
 * voice id.
 */
public final class VoiceConsumer implements Consumer<Object> {
    private final VoiceSelectFragment fragment;
    private final int kind;

    public VoiceConsumer(VoiceSelectFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0:
                VoiceSelectFragment.onVoicesUpdated(fragment, (List) value);
                return;
            default:
                VoiceSelectFragment.onVoiceClick(fragment, (String) value);
                return;
        }
    }
}
