/*
 * Carries one boolean to one of four targets, chosen by kind, so the work can be handed off as a
 * Runnable and run later. Kind 0 stores the value on a state monitor and notifies its listener
 * only on a change. Kind 1 always forwards the value, kind 2 runs a deferred call and ignores the
 * value, and any other kind records a new default data collection state, logs it and applies the
 * change.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {

    public final boolean flagValue;
    /**
     * 0 to 2 select fixed targets and any other value takes the data collection path, so target
     * must match the cast for its kind or run throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DispatchRunnable(final int kind, final Object target, final boolean flagValue) {
        this.kind = kind;
        this.target = target;
        this.flagValue = flagValue;
    }

    @Override
    public final void run() {
        boolean z;
        boolean wasSet;
        int i4 = this.kind;
        boolean value;
        switch (i4) {
            case 0:
                StateCallback callback = (StateCallback) this.target;
                callback.getClass();
                value = this.flagValue;
                // The main-thread check comes before the state write, so a call from another
                // thread is rejected before anything changes.
                ThreadChecks.assertMainThread();
                StateMonitor monitor = (StateMonitor) callback.monitor;
                boolean previous = monitor.state;
                monitor.state = value;
                // The listener fires only on a real transition, for example false to true, and not
                // when the same value is set again.
                if (previous != value) {
                    ((StateListener) monitor.listener).onStateChanged(value);
                }
                break;
            case 1:
                StateForwarder forwarder = (StateForwarder) this.target;
                value = this.flagValue;
                forwarder.listener.onChanged(value);
                break;
            case 2:
                DeferredCall call = (DeferredCall) this.target;
                // flagValue plays no part for this kind.
                call.service.execute();
                break;
            default:
                // The enabled state is captured before the default is replaced, so it can be
                // compared after the change.
                z = ((MeasurementService) ((DataCollectionController) this.target).service).isEnabled();
                Boolean defaultState = ((MeasurementService) ((DataCollectionController) this.target).service).defaultDataCollection;
                // wasSet is true only when a default exists and is true; a null default counts as
                // false.
                wasSet = false;
                if (defaultState != null) {
                    if (((MeasurementService) ((DataCollectionController) this.target).service).defaultDataCollection.booleanValue()) {
                        wasSet = true;
                    }
                }
                value = this.flagValue;
                ((MeasurementService) ((DataCollectionController) this.target).service).defaultDataCollection = Boolean.valueOf(value);
                // Logs when the new value matches the old effective default, e.g. old true and new
                // true, or a null old default and new false.
                if (wasSet == value) {
                    MeasurementLog log = ((MeasurementService) ((DataCollectionController) this.target).service).log;
                    MeasurementService.requireInitialized(log);
                    log.stateLog.record(Boolean.valueOf(value), "Default data collection state already set to");
                }
                // Every outcome calls applyDataCollectionChange; the status line is logged unless
                // enabled changed and now equals the new value.
                if (((MeasurementService) ((DataCollectionController) this.target).service).isEnabled() != z) {
                    if (((MeasurementService) ((DataCollectionController) this.target).service).isEnabled() != value) {
                        MeasurementLog log = ((MeasurementService) ((DataCollectionController) this.target).service).log;
                        MeasurementService.requireInitialized(log);
                        log.statusLog.record("Default data collection is different than actual status", Boolean.valueOf(value), Boolean.valueOf(z));
                        ((DataCollectionController) this.target).applyDataCollectionChange();
                        break;
                    }
                    ((DataCollectionController) this.target).applyDataCollectionChange();
                    break;
                } else {
                    MeasurementLog log = ((MeasurementService) ((DataCollectionController) this.target).service).log;
                    MeasurementService.requireInitialized(log);
                    log.statusLog.record("Default data collection is different than actual status", Boolean.valueOf(value), Boolean.valueOf(z));
                    ((DataCollectionController) this.target).applyDataCollectionChange();
                    break;
                }
        }
    }
}
