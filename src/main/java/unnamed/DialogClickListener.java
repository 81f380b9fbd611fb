/*
 * Routes a dialog click to one of several static handlers, chosen by the selector fixed at
 * construction; the stored target is passed along as the handler's first argument.
 */
package unnamed;

import android.content.DialogInterface;

import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.screens.settings.SettingsFragment;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final Object target;

    public DialogClickListener(Object obj, int selector) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Selectors 0, 1 and 2 go to StartPageActivity handlers and any other value to
        // SettingsFragment; the target must be of the matching type or the cast throws
        // ClassCastException.
        switch (this.selector) {
            case 0:
                StartPageActivity.onDialogClick((StartPageActivity) this.target, dialog, which);
                return;
            case 1:
                StartPageActivity.onDialogChoiceClick((StartPageActivity) this.target, dialog, which);
                return;
            case 2:
                StartPageActivity.onDialogButtonClick((StartPageActivity) this.target, dialog, which);
                return;
            default:
                SettingsFragment.onDialogClick((SettingsFragment) this.target, dialog, which);
                return;
        }
    }
}
