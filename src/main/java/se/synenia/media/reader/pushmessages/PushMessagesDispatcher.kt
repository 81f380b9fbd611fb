/*
 * Fans push events out to a default provider and an optional custom one, both built lazily from
 * the same Repository. An incoming message goes to the custom provider first and reaches the
 * default one only if the custom provider does not claim it. Token changes, registration calls and
 * user-info updates go to both providers, the default one first. onApplicationOnCreateInit
 * prepares the notification channel, initialises both providers and starts a single user-info
 * subscription.
 */
package se.synenia.media.reader.pushmessages

import android.app.Application
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import se.synenia.domain.model.Repository
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions

class PushMessagesDispatcher(private val repository: Repository) {


    private val prenlyPushProvider: PushMessagesProvider by lazy {
        PrenlyPushMessagesProvider(repository)
    }

    /**
     * Null when the factory returns null, as it does here, which makes every
     * customPushMessageProvider?. call a no-op.
     */
    private val customPushMessageProvider: PushMessagesProvider? by lazy {
        CustomPushProviderFactory.getCustomPushMessagesProvider(repository)
    }

    private var userInfoUpdateSubscription: Disposable? = null

    /**
     * A custom provider that returns false or is absent falls through to the default provider,
     * whose result is ignored; true is returned either way.
     */
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage): Boolean {
        // Handle a custom message
        if (customPushMessageProvider?.onMessageReceived(context, remoteMessage) == true) {
            return true
        }

        // Handle a standard push message
        prenlyPushProvider.onMessageReceived(context, remoteMessage)

        return true
    }

    fun onApplicationOnCreateInit(applicationContext: Application) {
        NotificationUtils.createNotificationsChannelIfNecessary(applicationContext)
        prenlyPushProvider.onApplicationOnCreateInit(applicationContext)
        customPushMessageProvider?.onApplicationOnCreateInit(applicationContext)

        watchUserInfoUpdated()
    }

    fun onFirebaseTokenChanged(instanceId: String) {
        prenlyPushProvider.onFirebaseTokenChanged(instanceId)
        customPushMessageProvider?.onFirebaseTokenChanged(instanceId)
    }

    private fun watchUserInfoUpdated() {
        // The null check makes repeated onApplicationOnCreateInit calls keep the first
        // subscription instead of subscribing again.
        if (userInfoUpdateSubscription == null) {
            userInfoUpdateSubscription = repository.observeUserInfo()
                .subscribe({ userWithStatus ->
                    prenlyPushProvider.onUserInfoUpdated(userWithStatus)
                    customPushMessageProvider?.onUserInfoUpdated(userWithStatus)
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        }
    }

    fun registerForPushMessages() {
        prenlyPushProvider.registerForPushMessages()
        customPushMessageProvider?.registerForPushMessages()
    }

    fun registerForSilentPushes(titleIds: Set<Int>) {
        prenlyPushProvider.registerForSilentPushes(titleIds)
        customPushMessageProvider?.registerForSilentPushes(titleIds)
    }

    fun unRegisterForPushMessages() {
        prenlyPushProvider.unRegisterForPushMessages()
        customPushMessageProvider?.unRegisterForPushMessages()
    }

    fun unRegisterFromSilentPushes() {
        prenlyPushProvider.unRegisterFromSilentPushes()
        customPushMessageProvider?.unRegisterFromSilentPushes()
    }
}
