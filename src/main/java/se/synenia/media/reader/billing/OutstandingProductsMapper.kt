package se.synenia.media.reader.billing

import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.core.Completable
import se.synenia.domain.model.InAppProducts
import se.synenia.media.reader.billing.BillingManager.Companion.purchaseTypeToProductType
import se.synenia.media.reader.billing.BillingManager.AcknowledgeOrConsumePurchaseSource
import se.synenia.media.reader.billing.BillingManager.ValidatePurchaseSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A [Function] to validate and acknowledge/consume an outstanding [Purchase] that matches the
 * [InAppProducts] collection.
 *
 * The corresponding *[InAppProducts]* of *_[products]_* for a *[Purchase]* has to have a _productName_
 * that matches one of the skus for the purchase.
 *
 * Completes when the purchase has been validated and acknowledged/consumed, or right away when no
 * product matches the purchase.
 *
 * @property products a _[List]<[InAppProducts]>_ for which these purchases are valid.
 * @property manager to use a __Validate Purchase Source__ and an __Acknowledge/Consume Purchase Source__.
 */
class OutstandingProductsMapper(private val products: List<InAppProducts>, private val manager: BillingManager)
    : Function<Purchase, Completable> {

    /**
     * Unlike the list mapper, errors here are not swallowed and reach the subscriber.
     */
    override fun apply(purchase: Purchase): Completable {
        // The first matching product wins when several products share a sku.
        val product = products.firstOrNull { it.productName in purchase.skus } ?: return Completable.complete()
        val params = manager.buildPurchaseValidationParams(purchase, product)

        return Completable.create(ValidatePurchaseSource(params)).subscribeOn(Schedulers.io())
                .andThen(Completable.create(AcknowledgeOrConsumePurchaseSource(manager.client,
                        product.purchaseType.purchaseTypeToProductType(), purchase)))
    }
}
