/*
 * Value holder for a push message; title may be null, body not.
 */
package unnamed

data class PushMessagePayload(
    val notificationUid: String,
    val sentAt: String,
    val title: String?,
    val body: String,
)
