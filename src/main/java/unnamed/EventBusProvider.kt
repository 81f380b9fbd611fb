/*
 * Posts app-wide events: lost connection, a sharing URL, updated user info or token, a change in
 * notification settings, and a failed silent push unregistration.
 */
package unnamed

import se.synenia.domain.model.User

interface EventBusProvider {
    fun postNoInternetConnectionAutoDetermine()

    fun postSharingUrl(sharingLink: String)

    fun postNoInternetConnection()

    fun postUserInfoUpdated(user: User)

    fun postNotificationStatusChanged(systemNotificationsEnabled: Boolean, pushNotificationsEnabled: Boolean)

    fun postUserTokenUpdatedEvent(token: String)

    fun postUnregisterSilentPushError()
}
