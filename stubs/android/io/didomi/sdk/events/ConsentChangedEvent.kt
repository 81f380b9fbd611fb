// Stand-in for the Didomi consent SDK's io.didomi.sdk.events.ConsentChangedEvent (not served by any
// registry).
package io.didomi.sdk.events

class ConsentChangedEvent
