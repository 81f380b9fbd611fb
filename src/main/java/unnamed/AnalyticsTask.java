/*
 * Queued measurement work that, when executed, calls one operation on the owner's
 * MeasurementService, chosen by kind. Kind 0 clears a conditional user property using a Bundle
 * target. Kind 1 asks for conditional user properties and hands them to a BundleReceiver target.
 * Any other kind, including the fixed 2 set by the Activity constructor, sets the current screen.
 * The origin and name strings go to every branch, and each branch first checks the service with
 * Guard.checkNotNull.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public final class AnalyticsTask extends ServiceTask {
    public final int kind;
    public final MeasurementClient owner;
    public final String origin;
    public final String name;

    /**
     * Holds a Bundle, a BundleReceiver or an Activity depending on kind; each branch casts it, so
     * a target that does not match the kind throws ClassCastException.
     */
    public final Object target;

    public AnalyticsTask(MeasurementClient owner, Activity activity, String origin, String name) {
        super(owner, true);
        this.kind = 2;
        this.owner = owner;
        this.target = activity;
        this.origin = origin;
        this.name = name;
    }

    @Override
    public final void execute() {
        int i = this.kind;

        MeasurementClient owner = this.owner;
        switch (i) {
            case 0: {

                MeasurementService service = owner.service;
                Guard.checkNotNull(service);
                service.clearConditionalUserProperty(origin, name, (Bundle) target);
                return;
            }
            case 1: {
                MeasurementService service = owner.service;
                Guard.checkNotNull(service);
                service.getConditionalUserProperties(origin, name, (BundleReceiver) target);
                return;
            }
            default: {
                MeasurementService service = owner.service;
                Guard.checkNotNull(service);
                // The Activity is wrapped before the call, and the timestamp comes from the
                // ServiceTask base.
                service.setCurrentScreen(new WrappedObject((Activity) target), origin, name, this.timestamp);
                return;
            }
        }
    }

    @Override
    public final void onError() {
        int i = this.kind;
        // Only kind 1 reacts to failure, handing null to its receiver; the other kinds return
        // without any notice.
        switch (i) {
            case 1:
                ((BundleReceiver) target).deliver(null);
                return;

            default:
                return;
        }
    }

    public AnalyticsTask(MeasurementClient owner, String origin, String name, Object target, int kind) {
        super(owner, true);
        this.kind = kind;
        this.owner = owner;
        this.origin = origin;
        this.name = name;
        this.target = target;
    }
}
