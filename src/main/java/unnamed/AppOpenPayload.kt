/*
 * Carries whether notifications were activated when the app was opened.
 */
package unnamed

data class AppOpenPayload(val notificationsActivated: Boolean)
