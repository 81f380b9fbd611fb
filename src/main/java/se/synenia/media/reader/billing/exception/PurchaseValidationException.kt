package se.synenia.media.reader.billing.exception

/**
 * Thrown when purchase validation fails.
 */
class PurchaseValidationException @JvmOverloads constructor(message: String?=null, cause: Throwable? = null) : Exception(message, cause)
