/*
 * Access check result: access is granted exactly when no error is attached.
 */
package se.synenia.media.reader.issuemanager.query

data class AccessResponse(val error: Throwable? = null) {
    fun hasAccess() = error == null
    fun hasError() = error != null
}
