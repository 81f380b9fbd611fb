/*
 * Packs a deferred call into a Runnable. kind picks one of three static methods, target is cast to
 * that method's screen type, and flag is passed through unchanged. Kinds 0 and 1 select fixed
 * methods, and any other value falls to the settings call. target must match the kind, or run
 * fails with ClassCastException.
 */
package unnamed;

import se.synenia.media.reader.fragment.SlideshowFragment;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.screens.settings.SettingsFragment;

public final class DeferredCall implements Runnable {
    public final boolean flag;
    public final int kind;
    public final Object target;

    public DeferredCall(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SlideshowFragment.loadBitmapNow((SlideshowFragment) this.target, this.flag);
                return;
            case 1:
                ReplicaPageView.refreshAfterLoad((ReplicaPageView) this.target, this.flag);
                return;
            default:
                SettingsFragment.applyNotificationSwitch((SettingsFragment) this.target, this.flag);
                return;
        }
    }
}
