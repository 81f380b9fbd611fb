/*
 * Keeps one shared PushMessagesDispatcher, created lazily with double-checked locking; the
 * repository argument is only used by the first call.
 */
package se.synenia.media.reader.pushmessages

import se.synenia.domain.model.Repository

class PushDispatcherInstanceHolder {
    companion object {
        @Volatile
        private var INSTANCE: PushMessagesDispatcher? = null

        fun pushMessagesDispatcher(repository: Repository): PushMessagesDispatcher =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: PushMessagesDispatcher(repository).also { INSTANCE = it }
            }
    }
}
