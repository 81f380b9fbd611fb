/*
 * Defines the hooks a push backend implements so that PushMessagesDispatcher can forward app
 * start, messages, token changes, user updates and registration calls to it.
 */
package se.synenia.media.reader.pushmessages

import android.app.Application
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import se.synenia.domain.model.UserWithLoginStatus

internal interface PushMessagesProvider {

    fun onApplicationOnCreateInit(applicationContext: Application)

    /**
     * When a custom provider returns true, the dispatcher does not pass the message on.
     */
    fun onMessageReceived(context: Context, remoteMessage: RemoteMessage): Boolean

    fun onFirebaseTokenChanged(instanceId: String)

    fun onUserInfoUpdated(userWithLoginStatus: UserWithLoginStatus)

    fun registerForPushMessages()

    fun registerForSilentPushes(titleIds: Set<Int>)

    fun unRegisterForPushMessages()

    fun unRegisterFromSilentPushes()

}
