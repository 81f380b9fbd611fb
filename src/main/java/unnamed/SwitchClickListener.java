/*
 * Click listener for a TV switch. kind picks one of four static handlers, each given the switch
 * and the clicked view. Kinds 0, 1 and 2 map to the first three, and any other value uses the
 * last.
 */
package unnamed;

import android.view.View;

import io.didomi.sdk.view.ctv.DidomiTVSwitch;

public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final DidomiTVSwitch switchView;

    public SwitchClickListener(DidomiTVSwitch switchView, int kind) {
        this.kind = kind;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View view) {
        DidomiTVSwitch switchView = this.switchView;
        switch (this.kind) {
            case 0:
                io.didomi.sdk.cf.b(switchView, view);
                return;
            case 1:
                io.didomi.sdk.fe.c(switchView, view);
                return;
            case 2:
                io.didomi.sdk.uc.w(switchView, view);
                return;
            default:
                io.didomi.sdk.zc.c(switchView, view);
                return;
        }
    }
}
