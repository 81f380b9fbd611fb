package unnamed

import android.os.Bundle

/**
 * Sends analytics events to one service, and only while the user has consented to it. Every event
 * carries the global event data first, which names the user and so goes only where user tracking
 * is allowed, then its own parameters.
 */
abstract class Reporter(val reporterType: ReporterType) {
    var eventDataProvider: EventDataProvider? = null

    private var hasConsent = false
    private var userTrackingAllowed = false

    fun setHasConsent(hasConsent: Boolean) {
        this.hasConsent = hasConsent
    }

    fun setUserTrackingAllowed(userTrackingAllowed: Boolean) {
        this.userTrackingAllowed = userTrackingAllowed
    }

    fun trackEvent(eventName: String, eventDataProvider: EventDataBuilder.() -> Any?) {
        if (!hasConsent) {
            return
        }
        val builder = EventDataBuilder()
        this.eventDataProvider?.takeIf { userTrackingAllowed }?.getGlobalEventData()?.let { globalEventData ->
            globalEventData.userId?.let { builder.put("user_id", it) }
            globalEventData.customerNumber?.let { builder.put("customer_number", it) }
        }
        builder.eventDataProvider()
        send(eventName, builder.parameters)
    }

    /**
     * Ids travel as strings; one that is a number is also sent as a number under the key.
     */
    fun EventDataBuilder.putIdProperty(key: String, uid: String) {
        uid.toLongOrNull()?.let { put(key, it) }
    }

    protected abstract fun send(eventName: String, parameters: Bundle)
}
