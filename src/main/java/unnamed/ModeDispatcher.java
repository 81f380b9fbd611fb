/*
 * Runs a single-value source on a scheduler, chosen by mode. Mode 0 delivers the source's results
 * through the scheduler. Any other mode runs the subscription itself on the scheduler.
 */
package unnamed;

public final class ModeDispatcher extends AsyncSingle {
    public final int mode;
    public final ValueSource source;
    public final TaskScheduler target;

    public ModeDispatcher(ValueSource source, TaskScheduler scheduler, int mode) {
        this.mode = mode;
        this.source = source;
        this.target = scheduler;
    }

    @Override
    public final void emit(ResultObserver observer) {
        ValueSource source = this.source;
        TaskScheduler scheduler = this.target;
        switch (this.mode) {
            case 0:
                // results are delivered through the scheduler
                ObserveOnObserver observeOnObserver = new ObserveOnObserver(observer, scheduler);
                ((AsyncSingle) source).subscribe(observeOnObserver);
                return;
            default:
                // the subscription itself runs on the scheduler
                SubscribeOnObserver subscribeOnObserver = new SubscribeOnObserver(observer, source);
                // The observer gets its cancellation handle before anything is scheduled, so it
                // can cancel before the source is subscribed.
                observer.onSubscribe(subscribeOnObserver);
                Cancellable scheduled = scheduler.scheduleDirect(subscribeOnObserver);
                SequentialCancellable task = subscribeOnObserver.task;
                // Forces a NullPointerException right away if the task slot is null.
                task.getClass();
                // Stores the scheduler's handle in the observer's task slot, tying the pending
                // scheduled work to the observer's cancellation.
                CancellableHelper.replace(task, scheduled);
                return;
        }
    }
}
