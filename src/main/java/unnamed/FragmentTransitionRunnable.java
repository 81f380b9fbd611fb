/*
 * Runnable that, when run, passes the shared callback and the fragments of both holders to cl5.j
 * with their names. It then asks one fragment for its enter-transition callback, choosing by
 * isPop.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentTransitionRunnable implements Runnable {
    public final t14 fromHolder;
    public final t14 toHolder;
    public final boolean isPop;
    public final rf sharedCallback;

    public FragmentTransitionRunnable(t14 fromHolder, t14 toHolder, boolean isPop, rf sharedCallback) {
        this.fromHolder = fromHolder;
        this.toHolder = toHolder;
        this.isPop = isPop;
        this.sharedCallback = sharedCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        cl5.j(this.sharedCallback, "");
        Fragment inFragment = this.fromHolder.c;
        Fragment outFragment = this.toHolder.c;
        b81 transitionImpl = w71.a;
        cl5.j(inFragment, "inFragment");
        cl5.j(outFragment, "outFragment");
        // On pop the fragment of toHolder is consulted; on a forward transition the fragment of
        // fromHolder is used.
        if (this.isPop) {
            outFragment.getEnterTransitionCallback();
        } else {
            inFragment.getEnterTransitionCallback();
        }
    }
}
