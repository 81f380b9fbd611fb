/*
 * A result consumer bound to one TitleManagerImpl. It routes each DataResult by the kind given at
 * construction: 0 goes to the favorites-transfer result handler, and any other value goes to the
 * titles result handler. The incoming object is cast to DataResult, so any other type fails with
 * ClassCastException.
 */
package unnamed;

import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;

public final class TitleManagerCallback implements ResultConsumer {
    public final int kind;
    public final TitleManagerImpl titleManager;

    public TitleManagerCallback(TitleManagerImpl titleManagerImpl, int i) {
        this.kind = i;
        this.titleManager = titleManagerImpl;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        TitleManagerImpl titleManagerImpl = this.titleManager;
        DataResult dataResult = (DataResult) obj;
        switch (i) {
            case 0:
                TitleManagerImpl.onTransferFavoritesResult(titleManagerImpl, dataResult);
                return;
            default:
                TitleManagerImpl.handleTitlesResult(titleManagerImpl, dataResult);
                return;
        }
    }
}
