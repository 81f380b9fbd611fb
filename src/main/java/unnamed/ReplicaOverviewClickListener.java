/*
 * Click listener that forwards each click, with its view, to one of three ReplicaOverviewActivity
 * lambda bridges. The bridge is chosen by the action fixed at construction, so one class stands in
 * for three separate listeners.
 */
package unnamed;

import android.view.View;

import se.synenia.media.reader.screens.replicaoverview.ReplicaOverviewActivity;

public final class ReplicaOverviewClickListener implements View.OnClickListener {
    public final ReplicaOverviewActivity activity;
    public final int action;

    public ReplicaOverviewClickListener(ReplicaOverviewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        ReplicaOverviewActivity activity = this.activity;
        switch (action) {
            case 0:
                ReplicaOverviewActivity.access$lambda$0(activity, view);
                return;
            case 1:
                ReplicaOverviewActivity.access$lambda$1(activity, view);
                return;
            // Any action other than 0 or 1, for example 2 or -1, goes to the third bridge.
            default:
                ReplicaOverviewActivity.access$lambda$2(activity, view);
                return;
        }
    }
}
