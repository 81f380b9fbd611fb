/*
 * Turns incoming push payloads into issue downloads or notifications, and sends token and
 * registration requests to the Repository. onMessageReceived reads string keys from the data map.
 * A silent_push key starts a download through PrenlyIssueManager; otherwise a non-blank title or
 * body becomes a PushMessageMetadata shown by NotificationUtils. Registration and token calls only
 * queue work on Dispatch.async.bg, where companion helpers call the repository and log the result.
 */
package se.synenia.media.reader.pushmessages

import android.app.Application
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import se.synenia.domain.model.Repository
import se.synenia.domain.model.UserWithLoginStatus
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.StringUtils
import timber.log.Timber

internal class PrenlyPushMessagesProvider(private val repository: Repository) : PushMessagesProvider {
    override fun onMessageReceived(context: Context, remoteMessage: RemoteMessage): Boolean {
        // silent_push is checked first, so such a payload is only downloaded even if it also has a
        // title or body; a payload with none of these does nothing.
        val messageTitle = remoteMessage.data["title"] as String?
        val messageBody = remoteMessage.data["body"] as String?
        val silentPushMessageError = remoteMessage.data["silent_push"] as String?

        if (silentPushMessageError != null) {
            handleDownloadPush(context, remoteMessage)
        } else if (isNotificationMessage(messageTitle, messageBody)) {
            // A missing uid or sent_at becomes an empty string because these metadata fields are
            // non-null; a missing body also becomes empty, while title stays nullable.
            val uid = remoteMessage.data["uid"] as String? ?: ""
            val sentAt = remoteMessage.data["sent_at"] as String? ?: ""

            handleNotification(
                context = context,
                pushMessageMetadata = PushMessageMetadata(
                    uid = uid,
                    sentAt = sentAt,
                    title = messageTitle,
                    body = messageBody ?: ""
                )
            )
        }

        // True on every path, including payloads that were ignored.
        return true
    }

    private fun handleNotification(context: Context, pushMessageMetadata: PushMessageMetadata) {
        NotificationUtils.showPushNotification(context, pushMessageMetadata)
    }

    private fun handleDownloadPush(context: Context, remoteMessage: RemoteMessage) {
        // Both IDs are required or the push is dropped; sentTime comes from the RemoteMessage
        // itself, not from the sent_at data field.
        val titleId = remoteMessage.data["title_id"] as String?
        val issueId = remoteMessage.data["issue_id"] as String?
        val sentTime = remoteMessage.sentTime

        if (titleId != null && issueId != null) {
            PrenlyIssueManager.getInstance().startDownloadIssueJob(
                context,
                titleId,
                issueId,
                sentTime
            )
        }
    }

    /**
     * For example, a null title with body "New issue" counts as a notification; a blank title and
     * a blank body do not.
     */
    private fun isNotificationMessage(messageTitle: String?, messageBody: String?): Boolean {
        val isMessageTitlePresent = StringUtils.isNotBlankOrEmpty(messageTitle)
        val isMessageBodyPresent = StringUtils.isNotBlankOrEmpty(messageBody)

        return isMessageTitlePresent || isMessageBodyPresent
    }

    override fun onApplicationOnCreateInit(applicationContext: Application) {}

    override fun onFirebaseTokenChanged(instanceId: String) {
        // Runs off the caller's thread; the provider is passed in so the static helper can reach
        // its repository.
        Dispatch.async.bg { sendFirebaseTokenToServer(instanceId, this) }
    }

    override fun onUserInfoUpdated(userWithLoginStatus: UserWithLoginStatus) {}

    override fun registerForPushMessages() {
        Dispatch.async.bg { registerPushService(this) }
    }

    override fun registerForSilentPushes(titleIds: Set<Int>) {
        Dispatch.async.bg { registerSilentPushesService(this, titleIds) }
    }

    override fun unRegisterForPushMessages() {
        Dispatch.async.bg { unregisterFromPushService(this) }
    }

    override fun unRegisterFromSilentPushes() {
        Dispatch.async.bg { unregisterSilentPushesService(this) }
    }

    companion object {

        @JvmStatic
        private fun sendFirebaseTokenToServer(instanceId: String, provider: PrenlyPushMessagesProvider) {
            try {
                Preferences.setFirebaseInstanceId(instanceId)
                val response = provider.repository.sendReport(instanceId)
                if (response.indicatesSuccess()) {
                    if (!Preferences.hasAppStartedBefore()) {
                        provider.registerForPushMessages()
                    }
                } else {
                    Timber.w("")
                }
            } catch (ex: Exception) {
                Timber.e("")
            }
        }

        @JvmStatic
        private fun registerPushService(provider: PrenlyPushMessagesProvider) {
            // Exceptions from this repository call are not caught, unlike in
            // sendFirebaseTokenToServer.
            val response = provider.repository.registerPush()
            if (!response.indicatesSuccess()) {
                Timber.e("")
            } else {
                Timber.d("")
            }
        }

        @JvmStatic
        private fun registerSilentPushesService(provider: PrenlyPushMessagesProvider, titleIds: Set<Int>) {
            // The set is copied into an ArrayList in its iteration order; a failure only logs a
            // warning.
            val response = provider.repository.registerSilentPush(ArrayList<Int>(titleIds))
            if (!response.indicatesSuccess()) {
                Timber.w("")
            }
        }

        @JvmStatic
        private fun unregisterFromPushService(provider: PrenlyPushMessagesProvider) {
            val response = provider.repository.unregisterPush()
            if (!response.indicatesSuccess()) {
                Timber.e("")
            } else {
                Timber.d("")
            }
        }

        @JvmStatic
        private fun unregisterSilentPushesService(provider: PrenlyPushMessagesProvider) {
            val response = provider.repository.unregisterSilentPush()
            if (!response.indicatesSuccess()) {
                Timber.w("")
            }
        }
    }
}
