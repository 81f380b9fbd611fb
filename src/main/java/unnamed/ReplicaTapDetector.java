/*
 * Wraps an ObjectAdapter that is created once from the replica screen activity and its layout tap
 * listener; the adapter is exposed as the final gestureDetector field.
 */
package unnamed;

import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.replica.screens.ReplicaActivity$onMagicLayoutTapListener$1$tapGestureDetector$2$1;

public final class ReplicaTapDetector {
    public final ObjectAdapter gestureDetector;

    public ReplicaTapDetector(ReplicaActivity activity, ReplicaActivity$onMagicLayoutTapListener$1$tapGestureDetector$2$1 listener) {
        this.gestureDetector = new ObjectAdapter(activity, listener);
    }
}
