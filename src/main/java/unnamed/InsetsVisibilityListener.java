/*
 * Keeps a shared AtomicBoolean in step with the latest mask of controllable insets reported for a
 * window.
 */
package unnamed;

import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class InsetsVisibilityListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final AtomicBoolean imeVisible;

    public InsetsVisibilityListener(AtomicBoolean imeVisible) {
        this.imeVisible = imeVisible;
    }

    @Override
    public final void onControllableInsetsChanged(WindowInsetsController controller, int typeMask) {
        // Each callback overwrites the flag. A mask without bit 8, including 0, sets it to false,
        // while a mask of 9 sets it to true.
        this.imeVisible.set((typeMask & 8) != 0);
    }
}
