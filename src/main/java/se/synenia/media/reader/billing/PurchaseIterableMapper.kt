package se.synenia.media.reader.billing

import com.android.billingclient.api.Purchase
import unnamed.ResultMapper

/**
 * Same identity as PurchaseListFlattener, exposing the list for per-item emission.
 */
object PurchaseIterableMapper : ResultMapper<List<Purchase>, Iterable<Purchase>> {
    override fun apply(it: List<Purchase>) = it
}
