package se.synenia.media.reader.billing.model

import com.android.billingclient.api.Purchase

import se.synenia.domain.model.IssueIdentifier

import com.android.billingclient.api.ProductDetails

/**
 * Holds a purchase together with its product and the related issue, if any.
 */
data class PurchaseResult(
    val product: ProductDetails,
    val purchase: Purchase,
    val issueIdentifier: IssueIdentifier?
)
