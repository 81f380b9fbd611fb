/*
 * Receives Firebase Cloud Messaging callbacks and forwards incoming messages and refreshed tokens
 * to the shared PushMessagesDispatcher. Each call obtains a repository, which matters only when no
 * dispatcher exists yet.
 */
package se.synenia.media.reader.pushmessages

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import se.synenia.media.reader.utils.RepositoryFactory

class ReaderFcmListenerService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        PushDispatcherInstanceHolder
                .pushMessagesDispatcher(RepositoryFactory.obtainRepo())
                .onMessageReceived(this@ReaderFcmListenerService, remoteMessage)
    }

    override fun onNewToken(instanceId: String) {
        PushDispatcherInstanceHolder
                .pushMessagesDispatcher(RepositoryFactory.obtainRepo())
                .onFirebaseTokenChanged(instanceId)
    }
}
