package se.synenia.media.reader.billing

import com.android.billingclient.api.Purchase
import unnamed.ResultMapper

/**
 * Returns the accumulated list unchanged, typed as a read-only List.
 */
object PurchaseListIdentity : ResultMapper<ArrayList<Purchase>, List<Purchase>> {
    override fun apply(it: ArrayList<Purchase>) = it
}
