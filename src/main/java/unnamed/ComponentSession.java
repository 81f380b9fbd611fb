/*
 * Session for one Android component that adds nothing of its own, passing the handle, component
 * name and context straight to its base.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public final class ComponentSession extends ComponentSessionBase {
    public ComponentSession(SessionHandle sessionHandle, ComponentName componentName, Context context) {
        super(sessionHandle, componentName, context);
    }
}
