package se.synenia.media.reader.screens.adapter.items

import se.synenia.media.reader.event.net.NoInternetCause

/** Retry item to retry loading more issues. */
data class RetryArchiveItem(val errorCause: NoInternetCause,
                            val retryTextColor: Int): PublicationPreviewAdapterItem {
    /**
     * Fixed id, so only one retry item should appear in a list at a time.
     */
    override fun getId(): Long {
        return 129994L
    }
}
