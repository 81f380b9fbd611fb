package se.synenia.media.reader.billing

import se.synenia.media.reader.billing.model.SubscriptionOffer
import unnamed.PricingPhase
import unnamed.ProductDetails
import unnamed.ResultMapper
import unnamed.SubscriptionDetails

/**
 * Builds a list of subscription offers from a list of [ProductDetails]. For each product, the offers that have a
 * perpetual pricing phase are grouped by [SubscriptionDetails.offerId]. For each group, the first offer with more
 * than one pricing phase ([SubscriptionDetails.isComplex]) is selected, or else the first offer of the group.
 */
object SubscriptionOffersMapper : ResultMapper<List<ProductDetails>, List<SubscriptionOffer>> {

    /**
     * A null offer list yields no offers, and each group is non-empty, so first never throws.
     */
    override fun apply(products: List<ProductDetails>): List<SubscriptionOffer> =
        products.flatMap { product ->
            product.subscriptionOfferDetails
                .orEmpty()
                .filter { it.pricing.pricingPhaseList.any(PricingPhase::isPerpetual) }
                .groupBy(SubscriptionDetails::offerId)
                .map { (_, offers) ->
                    SubscriptionOffer(product, offers.find(SubscriptionDetails::isComplex) ?: offers.first())
                }
        }

}
