/*
 * Passes a ReplicaResult to one of two static handlers on the stored ReplicaActivity: kind 0 goes
 * to onReplicaResult and any other kind goes to onSecondaryReplicaResult.
 */
package unnamed;

import se.synenia.media.reader.replica.screens.ReplicaActivity;

public final class ReplicaActivityCallback implements ResultCallback {
    public final int kind;
    public final ReplicaActivity activity;

    public ReplicaActivityCallback(ReplicaActivity replicaActivity, int i) {
        this.kind = i;
        this.activity = replicaActivity;
    }

    @Override
    public final void onResult(Object obj) {
        int kind = this.kind;
        ReplicaActivity replicaActivity = this.activity;
        // The cast comes before the switch, so a value of the wrong type throws ClassCastException
        // whatever the kind.
        ReplicaResult replicaResult = (ReplicaResult) obj;
        switch (kind) {
            case 0:
                ReplicaActivity.onReplicaResult(replicaActivity, replicaResult);
                return;
            default:
                ReplicaActivity.onSecondaryReplicaResult(replicaActivity, replicaResult);
                return;
        }
    }
}
