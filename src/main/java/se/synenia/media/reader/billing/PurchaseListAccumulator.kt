package se.synenia.media.reader.billing

import com.android.billingclient.api.Purchase
import unnamed.PairConsumer

/**
 * Appends each batch into one shared list; duplicates across batches are kept.
 */
object PurchaseListAccumulator : PairConsumer<ArrayList<Purchase>, List<Purchase>> {

    override fun accept(result: ArrayList<Purchase>, items: List<Purchase>) {
        result.addAll(items)
    }
}
