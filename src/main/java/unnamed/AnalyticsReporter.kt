package unnamed

import android.os.Bundle
import se.synenia.stubs.analytics.StandInAnalytics
import timber.log.Timber

/**
 * The app's reporter. No analytics service can be had here: the event goes to the log and to the
 * analytics stand-in, which records it.
 */
class AnalyticsReporter(reporterType: ReporterType) : Reporter(reporterType) {
    override fun send(eventName: String, parameters: Bundle) {
        Timber.i("Analytics event %s %s", eventName, parameters)
        StandInAnalytics.logEvent(eventName, parameters)
    }
}
