package unnamed

import android.os.Bundle

/**
 * Collects the parameters of one analytics event.
 */
class EventDataBuilder {
    val parameters = Bundle()

    fun put(key: String, value: String) {
        // Putting an existing key again replaces its value, as Bundle does.
        parameters.putString(key, value)
    }

    fun put(key: String, value: Long) {
        parameters.putLong(key, value)
    }
}
