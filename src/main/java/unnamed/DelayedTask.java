/*
 * Runnable that replays one replica item on a presenter when run. It removes the item, moves the
 * presenter's time to startTime, applies the item again at endTime with the repeat flag, and
 * flushes tracking. Only when the view's DELAYED_ITEMS feature is enabled does it also apply the
 * extra item.
 */
package unnamed;

public final class DelayedTask implements Runnable {
    public final ReplicaPresenter owner;
    public final boolean repeat;
    public final ReplicaItem item;
    public final long startTime;
    public final long endTime;
    public final ReplicaItem extra;

    public DelayedTask(final ReplicaPresenter owner, final ReplicaItem item, long startTime, long endTime,
                final boolean repeat, final ReplicaItem extra) {
        this.owner = owner;
        this.item = item;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeat = repeat;
        this.extra = extra;
    }

    @Override
    public final void run() {
        ReplicaPresenter presenter = this.owner;
        ReplicaItem item = this.item;
        presenter.removeItem(item);
        presenter.updateTime(this.startTime, false);
        ReplicaPresenter.applyItem(this.owner, this.item, this.endTime, true, repeat);
        TrackingHelper.flush();
        if (((ReplicaView) presenter.view).features.isEnabled(null, FeatureFlags.DELAYED_ITEMS)) {
            ReplicaPresenter.applyExtra(presenter, item, extra);
        }
    }
}
