/*
 * Sends invalidated table names through tracker's f via Z, passing tracker's d, unless tracker's h
 * flag is set. A RemoteException is logged and not rethrown.
 */
package unnamed

import android.os.RemoteException
import android.util.Log

internal class TableInvalidationObserver(
    private val tracker: jj2,
    val tableNames: Array<String>
) {

    fun broadcast(tables: Set<String>) {
        if (tracker.h.get()) return

        try {
            tracker.f?.Z(tracker.d, tables.toTypedArray())
        } catch (ex: RemoteException) {
            Log.w("ROOM", "Cannot broadcast invalidation", ex)
        }
    }
}
