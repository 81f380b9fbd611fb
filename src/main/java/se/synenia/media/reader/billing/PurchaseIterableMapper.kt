/*
 * Returns the purchase list unchanged as an Iterable so Rx can flatten it.
 */
package se.synenia.media.reader.billing

import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.functions.Function

object PurchaseIterableMapper : Function<List<Purchase>, Iterable<Purchase>> {
    override fun apply(it: List<Purchase>) = it
}
