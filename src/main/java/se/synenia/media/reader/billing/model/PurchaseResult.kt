package se.synenia.media.reader.billing.model

import com.android.billingclient.api.Purchase

import se.synenia.domain.model.IssueIdentifier

import unnamed.SkuDetails

/**
 * Holds a purchase together with its product and the related issue, if any.
 */
data class PurchaseResult(
    val product: SkuDetails,
    val purchase: Purchase,
    val issueIdentifier: IssueIdentifier?
)
