/*
 * Forwards a dialog's dismiss event to the fragment's onDismiss, passing the fragment's current
 * mDialog, and does nothing when that field is null.
 */
package unnamed;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final androidx.fragment.app.f fragment;

    public DialogDismissListener(androidx.fragment.app.f fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.fragment.mDialog != null) {
            this.fragment.onDismiss(this.fragment.mDialog);
        }
    }
}
