package se.synenia.media.reader.event;

import se.synenia.media.reader.model.ReaderSettingsValues;

/**
 * Carries the reader text settings after the user changed them.
 */
public class ReaderTextSettingsChangedEvent {

    /**
     * The complete settings after the change, not just the values that changed.
     */
    public final ReaderSettingsValues values;

    public ReaderTextSettingsChangedEvent(final ReaderSettingsValues values) {
        this.values = values;
    }
}
