package unnamed

import android.app.Activity
import androidx.fragment.app.i

class ActivityStateObserver(
    private val owner: StateOwner,
    private val activity: Activity
) {

    // Registers a listener for the activity, then suspends on the scope with a handler bound to that listener.
    suspend operator fun invoke(scope: Scope) {
        // The same listener is registered and passed to the collector, so both refer to one
        // instance.
        val listener = i(scope, 2)
        owner.registry.register(activity, CallbackDispatcher(6), listener)

        awaitScope(scope, StateCollector(2, owner, listener))
    }
}
