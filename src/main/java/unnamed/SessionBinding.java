/*
 * Immutable holder grouping a session handle with its callback, component name and pending intent.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;

public final class SessionBinding {
    public final SessionHandle session;
    public final SessionCallback callback;
    public final ComponentName component;
    public final PendingIntent pendingIntent;

    /**
     * Requires the concrete SessionCallbackImpl but exposes it only as a SessionCallback.
     */
    public SessionBinding(
            final SessionHandle session,
            final SessionCallbackImpl callback,
            final ComponentName component,
            final PendingIntent pendingIntent) {
        this.session = session;
        this.callback = callback;
        this.component = component;
        this.pendingIntent = pendingIntent;
    }
}
