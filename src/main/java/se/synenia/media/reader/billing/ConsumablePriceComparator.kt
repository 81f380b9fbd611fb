package se.synenia.media.reader.billing

import java.util.Comparator

import com.android.billingclient.api.ProductDetails

class ConsumablePriceComparator(
    private val ascending: Boolean
) : Comparator<ProductDetails> {

    // Items without a price end up last in either order.
    private val missingValue = if (ascending) Long.MAX_VALUE else Long.MIN_VALUE

    /**
     * A null item or one without a one-time price gets missingValue, so it sorts after every
     * priced item.
     */
    override fun compare(o1: ProductDetails?, o2: ProductDetails?): Int {
        val price1 = o1?.oneTimePurchaseOfferDetails?.priceAmountMicros ?: missingValue
        val price2 = o2?.oneTimePurchaseOfferDetails?.priceAmountMicros ?: missingValue

        return if (ascending) {
            // Ascending order: lowest price first.
            price1.compareTo(price2)
        } else {
            // Descending order: highest price first.
            price2.compareTo(price1)
        }
    }
}
