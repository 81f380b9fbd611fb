/*
 * A sealed hierarchy of server call failures, so a when over HttpError can cover every subclass
 * without an else. Most subclasses carry only a message. PrenlyHttpError also keeps the server's
 * code, and ServerUnreachableError and Unknown wrap a cause and reuse its message.
 */
package se.synenia.domain.model

/**
 * Errors of server calls, one subclass per failure the app tells apart.
 */
sealed class HttpError(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    class AccessDeniedError(message: String? = null) : HttpError(message)
    class AccessDeniedForUserError(message: String? = null) : HttpError(message)
    class BadCallError(message: String? = null) : HttpError(message)
    class InvalidAuthTokenError(message: String? = null) : HttpError(message)
    class MaxUserTokensReached(message: String? = null) : HttpError(message)
    class NoQuotaLeftForSharingResource(message: String? = null) : HttpError(message)
    class SharingResourceNotAllowed(message: String? = null) : HttpError(message)
    class PurchaseValidationFailedError(message: String? = null) : HttpError(message)
    class SubscriptionRequired(message: String? = null) : HttpError(message)
    class TrialPeriodExpired(message: String? = null) : HttpError(message)
    class ValidationFailedError(message: String? = null) : HttpError(message)
    /**
     * Both code and message may be null.
     */
    class PrenlyHttpError(val code: String?, message: String?) : HttpError(message)
    /**
     * A null cause leaves both the message and the cause null.
     */
    class ServerUnreachableError(cause: Throwable?) : HttpError(cause?.message, cause)
    class Unknown(cause: Throwable?) : HttpError(cause?.message, cause)
}
