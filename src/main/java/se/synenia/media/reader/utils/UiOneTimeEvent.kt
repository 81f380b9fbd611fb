package se.synenia.media.reader.utils

/**
 * Wrapper for data that represents an event which should be handled only once.
 */
open class UiOneTimeEvent<out T>(private val content: T) {

    private var hasBeenHandled = false
        private set

    /**
     * Returns the contentIfNotHandled and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        // The first call returns the content and every later call returns null; the flag is not
        // synchronized, so two threads may both receive it.
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content
}
