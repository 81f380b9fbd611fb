/*
 * Cancel handle that unregisters a titles-change listener through
 * TitleManagerImpl.removeTitlesListener; the constructor argument must also be a
 * TitleCache.TitlesChangeListener to fit the field.
 */
package unnamed;

import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;

public final class TitleCancelAction implements CancelHandle {
    public final TitleCache.TitlesChangeListener listener;

    public TitleCancelAction(TitlesChangeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void cancel() {
        TitleManagerImpl.removeTitlesListener(this.listener);
    }
}
