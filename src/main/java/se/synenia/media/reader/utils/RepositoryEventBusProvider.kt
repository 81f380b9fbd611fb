/*
 * Bridges EventBusProvider calls onto the app's default EventBus, wrapping each argument in its
 * matching event type for subscribers. Two NoInternetConnectionEvent factories separate an
 * auto-determined cause from an unreachable server. postUnregisterSilentPushError posts no event
 * at all. Instead it shows a generic error snack bar, taking the string from the application
 * instance.
 */
package se.synenia.media.reader.utils

import se.synenia.domain.model.User
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R
import se.synenia.media.reader.event.NotificationStatusChangedEvent
import se.synenia.media.reader.event.SharingUrlEvent
import se.synenia.media.reader.event.UserInfoUpdatedEvent
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.event.net.NoInternetConnectionEvent
import se.synenia.media.reader.thread.EventBus

import unnamed.EventBusProvider

object RepositoryEventBusProvider : EventBusProvider {
	/**
	 * Working out the cause is left to NoInternetConnectionEvent.autoDetermineCause.
	 */
	override fun postNoInternetConnectionAutoDetermine() {
		EventBus.getDefault().post(NoInternetConnectionEvent.autoDetermineCause())
	}

	override fun postSharingUrl(sharingLink: String) {
		EventBus.getDefault().post(SharingUrlEvent(sharingLink))
	}

	override fun postNoInternetConnection() {
		EventBus.getDefault().post(NoInternetConnectionEvent.unreachableServer())
	}

	override fun postUserInfoUpdated(user: User) {
		EventBus.getDefault().post(UserInfoUpdatedEvent(user))
	}

	/**
	 * Both flags travel in one event, so subscribers always receive them as a pair.
	 */
	override fun postNotificationStatusChanged(systemNotificationsEnabled: Boolean, pushNotificationsEnabled: Boolean) {
		EventBus.getDefault().post(
			NotificationStatusChangedEvent(
				systemNotificationsEnabled,
				pushNotificationsEnabled
			)
		)
	}

	override fun postUserTokenUpdatedEvent(token: String) {
		EventBus.getDefault().post(UserTokenUpdatedEvent(token))
	}

    override fun postUnregisterSilentPushError() {
        SnackBarHelper.showSnackBar(SyneniaReaderApplication.instance.getString(R.string.an_error_occurred))
    }
}
