package se.synenia.media.reader.billing

import se.synenia.media.reader.billing.model.SubscriptionOffer
import com.android.billingclient.api.ProductDetails
import io.reactivex.rxjava3.functions.Function

/**
 * Builds a list of subscription offers from a list of [ProductDetails]. For each product, the offers that have a
 * perpetual pricing phase are grouped by [ProductDetails.SubscriptionOfferDetails.offerId]. For each group, the first offer with more
 * than one pricing phase ([ProductDetails.SubscriptionOfferDetails.isComplex]) is selected, or else the first offer of the group.
 */
object SubscriptionOffersMapper : Function<List<ProductDetails>, List<SubscriptionOffer>> {

    /**
     * A null offer list yields no offers, and each group is non-empty, so first never throws.
     */
    override fun apply(products: List<ProductDetails>): List<SubscriptionOffer> =
        products.flatMap { product ->
            product.subscriptionOfferDetails
                .orEmpty()
                .filter { it.pricingPhases.pricingPhaseList.any(ProductDetails.PricingPhase::isPerpetual) }
                .groupBy(ProductDetails.SubscriptionOfferDetails::getOfferId)
                .map { (_, offers) ->
                    SubscriptionOffer(product, offers.find(ProductDetails.SubscriptionOfferDetails::isComplex) ?: offers.first())
                }
        }

}
