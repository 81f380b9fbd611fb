/*
 * Supplies the optional extra push provider; here it always returns null.
 */
package se.synenia.media.reader.pushmessages

import se.synenia.domain.model.Repository

internal object CustomPushProviderFactory {

    fun getCustomPushMessagesProvider(repository: Repository): PushMessagesProvider? {
        return null
    }
}
