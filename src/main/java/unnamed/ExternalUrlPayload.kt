/*
 * Payload holding a single external URL, which may not be null.
 */
package unnamed

data class ExternalUrlPayload(val externalUrl: String)
