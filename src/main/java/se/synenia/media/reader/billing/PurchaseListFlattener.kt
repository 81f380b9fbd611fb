package se.synenia.media.reader.billing

import com.android.billingclient.api.Purchase
import unnamed.ResultMapper

/**
 * Returns the list itself as an Iterable so a stream can emit each purchase separately.
 */
object PurchaseListFlattener : ResultMapper<List<Purchase>, Iterable<Purchase>> {
    override fun apply(it: List<Purchase>) = it
}
