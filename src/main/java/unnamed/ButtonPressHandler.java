/*
 * Dialog button callback that forwards a confirmed press to one of two fragment handlers, chosen
 * by the kind given at construction, passing along the stored payload and the pressed dialog.
 */
package unnamed;

import android.app.Dialog;

import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.fragment.BaseFragment;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.startpage.StartPageFragment;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;

public final class ButtonPressHandler implements PrenlyDialogBuilder.ButtonPressedListener {
    /**
     * 0 routes to the archive fragment's remove confirmation; every other value routes to the
     * start page's issue confirmation.
     */
    public final int kind;
    public final BaseFragment fragment;
    public final Object payload;

    public ButtonPressHandler(BaseFragment fragment, Object payload, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.payload = payload;
    }

    @Override
    public final void onButtonPressed(Dialog dialog) {
        int kind = this.kind;
        Object value = this.payload;
        BaseFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // Fragment and payload must match the kind, or these casts throw
                // ClassCastException; kind 0 needs an archive fragment and a removable item.
                ArchiveFragment archiveFragment = (ArchiveFragment) fragment;
                    ArchiveFragment.onRemoveItemConfirmed(archiveFragment, (RemovableItem) value, dialog);
                    return;
            default:
                StartPageFragment startPageFragment = (StartPageFragment) fragment;
                    StartPageFragment.onIssueDialogConfirmed(startPageFragment, (IssueInfo) value, dialog);
                    return;
        }
    }
}
