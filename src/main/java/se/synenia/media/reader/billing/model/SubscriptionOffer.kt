package se.synenia.media.reader.billing.model

import unnamed.OfferDetails
import unnamed.SkuDetails

/**
 * Pairs one offer with the product it belongs to, so offers can be sorted across products.
 */
data class SubscriptionOffer(
    val product: SkuDetails,
    val offer: OfferDetails
)
