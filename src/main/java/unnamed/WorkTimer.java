/*
 * Tracks timeouts and listeners for work items in two maps guarded by a single lock. stopTimer
 * removes an item's entries from both maps under that lock and logs the stop.
 */
package unnamed;

import java.util.HashMap;

public final class WorkTimer {
   public static final String TAG;
   public final HashMap listeners;
   public final Object lock;
   public final ObjectAdapter scheduler;
   public final HashMap timeouts;

   static {
      TAG = WorkLogger.createTag("WorkTimer");
   }

   public WorkTimer(ObjectAdapter scheduler) {
      this.scheduler = scheduler;
      this.timeouts = new HashMap();
      this.listeners = new HashMap();
      this.lock = new Object();
   }

   public final void stopTimer(WorkGenerationalId id) {
      synchronized (this.lock) {
         // The listener entry is removed only when a timeout entry existed. An id with a listener
         // but no timeout keeps its listener.
         if (this.timeouts.remove(id) != null) {
            WorkLogger.get().debug(TAG, "Stopping timer for " + id);
            this.listeners.remove(id);
         }
      }
   }
}
