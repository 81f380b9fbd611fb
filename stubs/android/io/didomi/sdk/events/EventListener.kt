// Stand-in for the Didomi consent SDK's io.didomi.sdk.events.EventListener (not served by any
// registry): the callbacks the app overrides.
package io.didomi.sdk.events

open class EventListener {
    open fun consentChanged(event: ConsentChangedEvent) {
    }

    open fun error(event: ErrorEvent) {
    }
}
