// Stand-in for the Didomi consent SDK's io.didomi.sdk.events.ErrorEvent (not served by any
// registry).
package io.didomi.sdk.events

class ErrorEvent(val errorMessage: String)
