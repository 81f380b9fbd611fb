package se.synenia.domain.model.net

/**
 * Result of a call whose answer has no body: success when error is null.
 */
class ApiEmptyResponse(val error: Throwable? = null) {
    /**
     * An instance built without an argument reports success.
     */
    fun indicatesSuccess(): Boolean = error == null
}
