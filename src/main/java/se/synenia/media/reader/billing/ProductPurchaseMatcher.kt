package se.synenia.media.reader.billing

import se.synenia.media.reader.billing.model.PurchaseResult
import unnamed.ProductDetails
import unnamed.ResultPredicate

class ProductPurchaseMatcher(private val product: ProductDetails) : ResultPredicate<PurchaseResult> {
    /**
     * Matches when the product id is one of the purchase skus, so multi-sku purchases match any of
     * them.
     */
    override fun test(it: PurchaseResult): Boolean = product.productId in it.purchase.skus
}
