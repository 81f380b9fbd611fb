/*
 * Returns the accumulated ArrayList unchanged, typed as a plain List of purchases.
 */
package se.synenia.media.reader.billing

import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.functions.Function

object PurchaseListIdentity : Function<ArrayList<Purchase>, List<Purchase>> {
    override fun apply(it: ArrayList<Purchase>) = it
}
