/*
 * Pairs a product with one of its subscription offers.
 */
package se.synenia.media.reader.billing.model

import com.android.billingclient.api.ProductDetails

data class SubscriptionOffer(
    val product: ProductDetails,
    val offer: ProductDetails.SubscriptionOfferDetails
)
