/*
 * Rx predicate that passes a purchase result only when the given product's id is among that
 * purchase's skus.
 */
package se.synenia.media.reader.billing

import se.synenia.media.reader.billing.model.PurchaseResult
import com.android.billingclient.api.ProductDetails
import io.reactivex.rxjava3.functions.Predicate

class ProductPurchaseMatcher(private val product: ProductDetails) : Predicate<PurchaseResult> {
    override fun test(it: PurchaseResult): Boolean = product.productId in it.purchase.skus
}
