package se.synenia.media.reader.billing.model

/**
 * A purchase that is still waiting to be validated.
 *
 * @property purchaseToken The purchase token.
 * @property resourceId The id of the purchased resource.
 */
data class PendingPurchaseValidation(
    val purchaseToken: String,
    val resourceId: String
)
