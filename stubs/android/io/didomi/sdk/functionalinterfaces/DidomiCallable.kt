// Stand-in for the Didomi consent SDK's io.didomi.sdk.functionalinterfaces.DidomiCallable (not
// served by any registry).
package io.didomi.sdk.functionalinterfaces

fun interface DidomiCallable {
    fun call()
}
