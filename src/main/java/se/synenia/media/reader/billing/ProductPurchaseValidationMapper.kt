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
 * A [Function] to validate and acknowledge/consume _[purchases]_ against _[List]<[InAppProducts]>_.
 * Completes when all purchases have been validated and acknowledged/consumed.
 *
 * Purchases without a matching product are skipped, and errors while processing a purchase are ignored.
 *
 * @property purchases the purchases to validate.
 * @property manager to use a __Validate Purchase Source__ and an __Acknowledge/Consume Purchase Source__.
 */
class ProductPurchaseValidationMapper(private val purchases: List<Purchase>, private val manager: BillingManager)
    : Function<List<InAppProducts>, Completable> {

    /**
     * Each purchase is paired with the first product whose name appears in its skus; unmatched
     * purchases are dropped.
     */
    override fun apply(products: List<InAppProducts>): Completable {
        // No products means no purchase can match, so nothing is validated.
        if (products.isEmpty()) return Completable.complete()

        // Merged completables run concurrently, and onErrorComplete keeps one failing purchase
        // from stopping the rest.
        return purchases.mapNotNull { purchase -> products.firstOrNull { it.productName in purchase.skus }?.let { purchase to it } }
                .map { (purchase, inAppProduct) ->
                    val validationParameter = manager.buildPurchaseValidationParams(purchase, inAppProduct)
                    // Validation runs on the io scheduler and acknowledgement only starts after
                    // validation succeeds.
                    Completable.create(ValidatePurchaseSource(validationParameter)).subscribeOn(Schedulers.io())
                            .andThen(Completable.create(AcknowledgeOrConsumePurchaseSource(manager.client,
                                    inAppProduct.purchaseType.purchaseTypeToProductType(), purchase)))
                            .onErrorComplete()
                }
                .let(Completable::merge)
    }
}
