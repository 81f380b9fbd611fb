/*
 * String constants for error codes from the API. Symbolic snake_case names come first, then
 * negative numbers kept as strings, so a received code has to be compared as text to match any of
 * them.
 */
package se.synenia.prenlyapi.api.model

object PrenlyErrorCodes {
    const val ERROR_INVALID_CREDENTIALS: String = "invalid_login_credentials"
    const val ERROR_INVALID_AUTH_TOKEN: String = "invalid_auth_token"
    const val ERROR_INVALID_CONTEXT_TOKEN: String = "invalid_context_token"
    const val ERROR_INVALID_PARAMETER: String = "invalid_parameter"
    const val ERROR_NO_VALID_CLIENT: String = "no_valid_client"
    const val ERROR_ACCESS_DENIED: String = "access_denied"
    const val ERROR_ACCESS_DENIED_FOR_CLIENT: String = "access_denied_for_client"
    const val ERROR_ACCESS_DENIED_FOR_USER: String = "access_denied_for_user"
    const val ERROR_NOT_FOUND: String = "access_not_found"
    const val ERROR_INTERNAL_SERVER_ERROR: String = "internal_server_error"
    const val TOKEN_LIMIT_REACHED: String = "token_limit_reached"
    /**
     * Placed before UNKNOWN although its number is further from zero, so look codes up by value,
     * not by their order here.
     */
    const val MAX_USER_TOKENS_REACHED: String = "-32010"
    const val UNKNOWN: String = "-32000"
    const val VALIDATION_FAILED: String = "-32001"
    const val BAD_CALL: String = "-32003"
    const val PHP: String = "-32004"
    const val SHARING_RESOURCE_NOT_ALLOWED: String = "-32007"
    const val NO_QUOTA_LEFT_FOR_SHARING_RESOURCE: String = "-32008"
    const val PURCHASE_PRODUCT_NOT_FOUND: String = "-32011"
    const val PURCHASE_TOKEN_NOT_VALID: String = "-32012"
    const val PURCHASE_COULD_NOT_BE_VALIDATED: String = "-32013"
    const val PURCHASE_RESOURCE_ID_NOT_VALID: String = "-32014"
}
