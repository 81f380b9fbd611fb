/*
 * Passes results to one of two static handlers on the archive title filter fragment, chosen by
 * kind. Kind 0 casts the result to a TitleFilterList for onTitleFilterUpdate. Any other kind
 * passes the raw object to onCloseEvent.
 */
package unnamed;

import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterList;

public final class ArchiveTitleFilterConsumer implements ResultConsumer {
    public final int kind;
    public final ArchiveTitleFilterFragment fragment;

    public ArchiveTitleFilterConsumer(ArchiveTitleFilterFragment archiveTitleFilterFragment, int kind) {
        this.kind = kind;
        this.fragment = archiveTitleFilterFragment;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        ArchiveTitleFilterFragment archiveTitleFilterFragment = this.fragment;
        switch (i) {
            case 0:
                // The cast throws ClassCastException if a kind 0 consumer receives anything but a
                // TitleFilterList.
                ArchiveTitleFilterFragment.onTitleFilterUpdate(archiveTitleFilterFragment, (TitleFilterList) obj);
                return;
            default:
                ArchiveTitleFilterFragment.onCloseEvent(archiveTitleFilterFragment, obj);
                return;
        }
    }
}
