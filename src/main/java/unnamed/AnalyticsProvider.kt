/*
 * Reports two analytics events: a failed purchase validation with its error code, and an invalid
 * API token.
 */
package unnamed

interface AnalyticsProvider {
    fun purchaseValidationFailed(errorCode: Int)

    fun apiTokenInvalid()
}
