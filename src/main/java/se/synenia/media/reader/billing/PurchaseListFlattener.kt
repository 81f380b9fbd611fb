/*
 * Hands a purchase list back unchanged as an Iterable so Rx can flatten it.
 */
package se.synenia.media.reader.billing

import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.functions.Function

object PurchaseListFlattener : Function<List<Purchase>, Iterable<Purchase>> {
    override fun apply(it: List<Purchase>) = it
}
