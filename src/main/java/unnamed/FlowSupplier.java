/*
 * Supplies a VoiceSelectViewModel's list of voice display objects as an RxJava source that is
 * built only when asked for.
 */
package unnamed;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Supplier;

import se.synenia.media.reader.screens.voiceselect.VoiceSelectViewModel;
import se.synenia.media.reader.screens.voiceselect.adapter.model.VoiceSelectDisplayObject;

/**
 * Supplies the voice stream of a VoiceSelectViewModel when it is subscribed to.
 */
public final class FlowSupplier implements Supplier<ObservableSource<List<VoiceSelectDisplayObject>>> {
    private final VoiceSelectViewModel model;
    private final int kind;

    public FlowSupplier(VoiceSelectViewModel model, int kind) {
        this.model = model;
        this.kind = kind;
    }

    @Override
    public ObservableSource<List<VoiceSelectDisplayObject>> get() {
        // createVoiceStream runs anew on each get, so every subscription gets a stream made at
        // that moment.
        return VoiceSelectViewModel.createVoiceStream(model);
    }
}
