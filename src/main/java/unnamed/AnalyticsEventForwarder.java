/*
 * Forwards analytics events as messages over a service messenger, picking one of two behaviours by
 * the kind fixed at construction. Kind 0 treats the target as a FilteredEventRegistration and
 * forwards only names in its set, as message 2. Any other kind treats the target as a
 * ServiceHolder and forwards events that carry an origin and are not in
 * AnalyticsEventNames.eventNames, as message 3.
 */
package unnamed;

import android.os.Bundle;

import java.util.Set;

public final class AnalyticsEventForwarder implements AnalyticsEventListener {
    /**
     * Chooses the branch in onEvent, and with it the type the target is cast to.
     */
    public final int kind;
    public final Object target;

    public AnalyticsEventForwarder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEvent(long timestampInMillis, Bundle params, String origin, String name) {
        switch (this.kind) {
            case 0:
                {
                    FilteredEventRegistration registration = (FilteredEventRegistration) this.target;
                    if (((Set) registration.eventNames).contains(name)) {
                        Bundle bundle2 = new Bundle();
                        // Falls back to the original name when no mapped name exists
                        String mappedName = EventNameMapping.lookup(name, EventNameTables.sourceNames, EventNameTables.targetNames);
                        bundle2.putString("events", mappedName != null ? mappedName : name);
                        ((ServiceMessenger) registration.messenger).send(2, bundle2);
                    }
                    return;
                }
            default:
                // Events without an origin are dropped in this branch.
                if (origin != null) {
                    if (!AnalyticsEventNames.eventNames.contains(name)) {
                        Bundle bundle2 = new Bundle();
                        // Message 3 carries the full event (name, timestamp and params) rather
                        // than just the name.
                        bundle2.putString("name", name);
                        bundle2.putLong("timestampInMillis", timestampInMillis);
                        bundle2.putBundle("params", params);
                        ((ServiceMessenger) ((ServiceHolder) this.target).messenger).send(3, bundle2);
                    }
                }
                return;
        }
    }
}
