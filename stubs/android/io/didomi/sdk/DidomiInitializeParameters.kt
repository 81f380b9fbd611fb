// Stand-in for the Didomi consent SDK's io.didomi.sdk.DidomiInitializeParameters (not served by
// any registry): the parameters the app passes.
package io.didomi.sdk

data class DidomiInitializeParameters(
    val apiKey: String,
    val noticeId: String? = null,
)
