package se.synenia.domain.model

/**
 * A purchase to validate; resourceId names the issue bought in-app and is null for subscriptions.
 */
data class PurchaseValidationParams(
    val packageName: String,
    val purchaseToken: String,
    val productIds: List<String>,
    val resourceId: String?
)
