package unnamed

import android.os.Bundle
import timber.log.Timber

/**
 * The app's reporter. No analytics service is reached from here, so the event only goes to the
 * log.
 */
class AnalyticsReporter : Reporter(ReporterType.FIREBASE) {
    override fun send(eventName: String, parameters: Bundle) {
        Timber.i("Analytics event %s %s", eventName, parameters)
    }
}
