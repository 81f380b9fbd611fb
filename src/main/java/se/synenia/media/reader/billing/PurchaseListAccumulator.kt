/*
 * Collector step that appends each emitted purchase list onto one shared ArrayList, keeping order
 * and duplicates.
 */
package se.synenia.media.reader.billing

import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.functions.BiConsumer

object PurchaseListAccumulator : BiConsumer<ArrayList<Purchase>, List<Purchase>> {

    override fun accept(result: ArrayList<Purchase>, items: List<Purchase>) {
        result.addAll(items)
    }
}
